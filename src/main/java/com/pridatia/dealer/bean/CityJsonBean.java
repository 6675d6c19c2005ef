/*
 * Forms a three-level tree, CityJsonBean to ChildBeanX to ChildBean. Each level has a region id
 * and name, and every level above the leaf has a _child list. Every level implements
 * IPickerViewData by returning region_name, so each level's list can feed a picker view directly.
 */
package com.pridatia.dealer.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * A province of the city tree in the assets, with its cities and their areas.
 */
public class CityJsonBean implements IPickerViewData {
    private int region_id;
    private String region_name;
    /**
     * Named _child to match the JSON key. It holds the cities of this province.
     */
    private List<ChildBeanX> _child;

    public int getRegion_id() {
        return region_id;
    }

    public List<ChildBeanX> get_child() {
        return _child;
    }

    /**
     * The top level has no getRegion_name, so this picker text is its only way to read the name.
     */
    @Override
    public String getPickerViewText() {
        return region_name;
    }

    public static class ChildBeanX implements IPickerViewData {
        private int region_id;
        private String region_name;
        private List<ChildBean> _child;

        public int getRegion_id() {
            return region_id;
        }

        public String getRegion_name() {
            return region_name;
        }

        public List<ChildBean> get_child() {
            return _child;
        }

        @Override
        public String getPickerViewText() {
            return region_name;
        }

        /**
         * The leaf level. Unlike the two levels above it, it has setters, so an entry can be built
         * or changed in code.
         */
        public static class ChildBean implements IPickerViewData {
            private int region_id;
            private String region_name;

            public int getRegion_id() {
                return region_id;
            }

            public void setRegion_id(int region_id) {
                this.region_id = region_id;
            }

            public String getRegion_name() {
                return region_name;
            }

            public void setRegion_name(String region_name) {
                this.region_name = region_name;
            }

            @Override
            public String getPickerViewText() {
                return region_name;
            }
        }
    }
}
