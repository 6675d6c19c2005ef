/*
 * Receives the WeChat SDK's replies to login and share requests. onCreate hands the launching
 * Intent to the shared App.mWxApi, which calls back onResp. A successful login's authorization
 * code is exchanged over HTTP for tokens, which are stored through SPUtil before the activity
 * finishes and a WxCodeEvent is posted on EventBus. Share success, cancellation, denial and other
 * codes show a toast and finish. The network reply arrives on a callback thread, so its JSON is
 * handled in a Runnable posted to a Handler made when the activity is constructed.
 */
package com.pridatia.dealer.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.pridatia.dealer.App;
import com.pridatia.dealer.R;
import com.pridatia.dealer.event.WxCodeEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.L;
import com.pridatia.dealer.utils.SPUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Compared with resp.getType() to tell a login reply from a share reply; a reply of any other
     * type takes neither branch.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

    /**
     * Created when the activity is constructed, so it posts to that thread's looper; it carries
     * the token response back from the network callback.
     */
    private Handler handler = new Handler();

    //必须打开的Activity,处理Intent跳转
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the Intent and calls onReq or onResp on this object; within this
        // class nothing else starts the flow.
        App.mWxApi.handleIntent(getIntent(),this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only used as toast text.
        String result = "";
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A successful login stays open here and finishes from the token callback instead;
                // the cast relies on login replies being SendAuth.Resp. A success reply of any
                // other type neither toasts nor finishes.
                if (resp.getType() == RETURN_MSG_TYPE_LOGIN) {
                    //调用接口，根据返回的code获取到OpenId;
                    getAccessToken(((SendAuth.Resp) resp).code);
                } else if (resp.getType() == RETURN_MSG_TYPE_SHARE) {
                    //分享成功
                    result = "分享成功";
                    Toast.makeText(this,result,Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            // Cancel finishes for every type, but only a login cancel shows a toast.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp.getType() == RETURN_MSG_TYPE_LOGIN) {
                    result = "取消授权";
                    Toast.makeText(this,result,Toast.LENGTH_SHORT).show();
                } else if (resp.getType() == RETURN_MSG_TYPE_SHARE) {
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "发送被拒绝";
                Toast.makeText(this,result,Toast.LENGTH_SHORT).show();
                finish();
                break;
            // Any code not listed above ends with a generic toast and finish.
            default:
                result = "发送返回";
                Toast.makeText(this,result,Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    //请求access_token
    private void getAccessToken(String code) {
        //请求，得到openId;
        String path = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
                "appid=APPID&" +
                "secret=SECRET&" +
                "code=CODE&grant_type=authorization_code";
        // The APPID, SECRET and CODE markers are filled from string resources and the login
        // reply's code.
        path = path.replace("APPID",getResources().getString(R.string.wx_appid))
                .replace("SECRET",getResources().getString(R.string.wx_secret))
                .replace("CODE",code);
        RetrofitRequest.get(path, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only logs and closes: no toast and no event is posted.
                L.e(e.toString());
                finish();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the callback thread, since string() consumes the stream, and
                // only the text is passed to the Handler.
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // getString throws JSONException when a key is absent, so a reply
                            // without, for example, unionid lands in the catch and shows the
                            // failure toast.
                            JSONObject obj = new JSONObject(body);
                            String accessToken = obj.getString("access_token");
                            String openId = obj.getString("openid");
                            String unionId = obj.getString("unionid");
                            String refreshToken = obj.getString("refresh_token");
                            // All four values are saved before finishing; the event carries an
                            // empty string, so the stored values reach other code only through
                            // SPUtil.
                            if (accessToken != null && unionId != null && openId != null) {
                                //保存微信信息
                                SPUtil.putAccessToken(accessToken);
                                SPUtil.putUnionId(unionId);
                                SPUtil.putOpenId(openId);
                                SPUtil.putRefreshToken(refreshToken);
                                WXEntryActivity.this.finish();
                                EventBus.getDefault().post(new WxCodeEvent(""));
                            }
                        } catch (JSONException e) {
                            L.e(e.toString());
                            Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
            }
        });
    }
}
