/*
 * Carries one applicant's verification record: a status and member id, identity document fields,
 * business licence details, a level, a cover, a note and a list of environment images. Each
 * accessor only reads or writes its own field, so the object is a holder that other code fills and
 * reads. Unset ints read as 0, and unset Strings and the list read as null.
 */
package com.pridatia.dealer.bean;

import java.util.List;

public class ReAuthenModel {

    /**
     * Stored as given; nothing here ties its value to the document or licence fields below.
     */
    private int status;
    private int member_id;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private String proposer;
    /**
     * The identity document fields are plain Strings with no format or emptiness check, so a blank
     * or malformed value is held as is.
     */
    private String card_no;
    private String id_card_in_hand;
    private String id_card_front;
    private String id_card_verso;
    private String business_license_num;
    private String business_license_name;
    private String business_license;
    /**
     * An int with no range check, so it reads as 0 until set.
     */
    private int level;
    private String cover;
    private String collecting_note;
    /**
     * The getter and setter pass the same list reference through, so the list is shared with the
     * caller, not copied.
     */
    private List<String> environment_img;


    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getProposer() {
        return proposer;
    }

    public void setProposer(String proposer) {
        this.proposer = proposer;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getId_card_in_hand() {
        return id_card_in_hand;
    }

    public void setId_card_in_hand(String id_card_in_hand) {
        this.id_card_in_hand = id_card_in_hand;
    }

    public String getId_card_front() {
        return id_card_front;
    }

    public void setId_card_front(String id_card_front) {
        this.id_card_front = id_card_front;
    }

    public String getId_card_verso() {
        return id_card_verso;
    }

    public void setId_card_verso(String id_card_verso) {
        this.id_card_verso = id_card_verso;
    }

    public String getBusiness_license_num() {
        return business_license_num;
    }

    public void setBusiness_license_num(String business_license_num) {
        this.business_license_num = business_license_num;
    }

    public String getBusiness_license_name() {
        return business_license_name;
    }

    public void setBusiness_license_name(String business_license_name) {
        this.business_license_name = business_license_name;
    }

    public String getBusiness_license() {
        return business_license;
    }

    public void setBusiness_license(String business_license) {
        this.business_license = business_license;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCollecting_note() {
        return collecting_note;
    }

    public void setCollecting_note(String collecting_note) {
        this.collecting_note = collecting_note;
    }

    public List<String> getEnvironment_img() {
        return environment_img;
    }

    public void setEnvironment_img(List<String> environment_img) {
        this.environment_img = environment_img;
    }
}
