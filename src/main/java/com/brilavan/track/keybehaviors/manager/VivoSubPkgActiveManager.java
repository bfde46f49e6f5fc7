/*
 * Sets up a one-time vivo channel activation and then starts the ReYun activation config request.
 * If the stored activation flag is false, it registers a listener with the pay service; otherwise
 * it goes straight to ReYun. A non-empty channel-source string from the listener is sent to the
 * server on a background task, with up to four attempts. A successful reply is parsed, saved,
 * reported and marks the app as activated. The ReYun request starts whenever the server returns a
 * non-null body, when the source string is empty, or when the app is already activated; it does
 * not start after an exception or after all attempts fail.
 */
package com.brilavan.track.keybehaviors.manager;

import android.text.TextUtils;

import com.brilavan.core.common.net.HttpClientManager;
import com.brilavan.core.common.net.HttpResponse;
import com.brilavan.core.common.router.ManagerService;
import com.brilavan.core.common.router.listener.channel.ChannelSourceListener;
import com.brilavan.core.common.task.TaskManager;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.tj.TJManager;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * vivo侧负责处理分包激活逻辑.
 */
public class VivoSubPkgActiveManager {
    /**
     * Created lazily by getInstance; nothing here resets it.
     */
    public static VivoSubPkgActiveManager instance;

    public static VivoSubPkgActiveManager getInstance(){
        if (instance == null){
            instance = new VivoSubPkgActiveManager();
        }
        return instance;
    }

    public void initialize(){
        requestChannelSource();
        LogUtil.d("track-keybehavior", "vivo分包激活管理类初始化成功!");
    }

    /**
     * The flag read here is written only by saveChannelInfo, so the listener keeps being
     * registered on each initialize until a server reply has been parsed and stored.
     */
    private void requestChannelSource() {
        if (!hasBeenActivated()){
            ManagerService.payVivoService.addChannelSourceParamsListener(new ChannelSourceListener() {
                @Override
                public void onResult(String channelSourceInfo) {
                    // The raw value is stored before the emptiness check, so an empty string still
                    // overwrites any earlier stored source.
                    MMKVUtils.putString("MMKV_VIVO_CHANNELSOURCEINFO", channelSourceInfo);
                    LogUtil.d("track-keybehavior_va", "vivo卡激活回调触发，channelSourceInfo: " + channelSourceInfo);
                    if (!TextUtils.isEmpty(channelSourceInfo)){
                        fetchChannelInfo(channelSourceInfo);
                    } else {
                        // 进行vivo热云激活！
                        ReYunActiveManager.getInstance().startReqActiveLaunchCfg();
                    }
                }
            });
        } else {
            // 如果vivo保存过此渠道值，则直接进行热云激活配置请求.
            LogUtil.d("track-keybehavior_va", "vivo分包有历史channel值，直接请求热云激活配置.");
            ReYunActiveManager.getInstance().startReqActiveLaunchCfg();
        }
    }

    /**
     * 触发去请求渠道数据（并保存至本地）.
     */
    private void fetchChannelInfo(final String channelInfo) {
        TaskManager.getInstance().runProxy(new Runnable() {
            @Override
            public void run() {
                // Only non-200 responses use up an attempt. Four failures give four requests and
                // about 8 seconds of sleep, then the loop ends without starting ReYun. Any
                // throwable ends the loop at once, also without ReYun.
                int reqTimes = 4;
                while (reqTimes > 0){
                    try {
                        String url = Utils.getHostUrl("r", "/vivo/channel/info/query?channelInfo=");
                        url += URLEncoder.encode(channelInfo, "UTF-8");
                        HttpResponse httpResponse = HttpClientManager.getInstance().getDataByUrlsync(url);
                        LogUtil.d("track-keybehavior_va", "vivo渠道获取url: " + url);
                        if (httpResponse.getCode() != 200){
                            reqTimes --;
                            Thread.sleep(2000);
                            LogUtil.d("track-keybehavior_va", "vivo请求渠道网络异常，进行重试拉取...");
                        } else {
                            String body = httpResponse.getBody();
                            LogUtil.d("track-keybehavior_va", "vivo渠道服务端返回body: " + body);
                            if (body != null) {
                                JSONObject object = new JSONObject(body);
                                // optInt returns 0 when "ret" is missing, so a body without that
                                // key takes the success branch. optString returns "" for a missing
                                // "msg".
                                int ret = object.optInt("ret");
                                String data = object.optString("msg");
                                if (ret == 0){
                                    // data就是渠道信息
                                    saveChannelInfo(data);
                                } else {
                                    // On a non-zero ret, the msg text is sent as the payload of
                                    // the same event name that reportAttribution uses for a
                                    // successful result.
                                    TJManager.getInstance().event(CoreManager.getInstance().getContext(), "vivo_attribute_config",data);
                                }
                                // Runs for both ret outcomes. It is skipped only when the body is
                                // null, though the loop still breaks.
                                ReYunActiveManager.getInstance().startReqActiveLaunchCfg();
                            }
                            break;
                        }
                    } catch (Throwable t){
                        t.printStackTrace();
                        break;
                    }
                }
            }
        });
    }

    /**
     * 保存渠道数据.
     */
    private void saveChannelInfo(String channelInfo) {
        try {
            // If msg is not a JSON object (for example ""), this throws, nothing is saved, and the
            // flag stays false, so the next initialize asks for the channel again.
            JSONObject jsonObject = new JSONObject(channelInfo);
            String accountId = jsonObject.optString("accountId");
            String adId = jsonObject.optString("adId");
            String campaignId = jsonObject.optString("campaignId");
            String channel = jsonObject.optString("channel");
            String timestamp = jsonObject.optString("timestamp");
            // optString fills absent keys with "", so the buy channel and attribution fields may
            // be empty strings rather than null.
            CoreManager.getInstance().setBuyChannel(channel, accountId, 0);
            MMKVUtils.getMMKV().putString("_sdk_query", channelInfo);
            reportAttribution(accountId, adId, campaignId, channel, timestamp);
            // Set last, so the flag is written only after the channel, the raw query and the
            // report have gone through. reportAttribution catches its own errors, so a failed
            // report does not keep the flag from being set.
            MMKVUtils.putBoolean("has_been_vivo_activated", true);
        } catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * 上报归因信息.
     * @param accountId accountId
     * @param adId adId
     * @param campaignId campaignId
     * @param channel channel
     * @param timestamp timestamp
     */
    private void reportAttribution(String accountId, String adId, String campaignId, String channel, String timestamp) {
        try {
            // Sends the five fields saved from the server reply as string properties of one event.
            HashMap<String, String> props = new HashMap<>();
            props.put("accountId", accountId);
            props.put("adId", adId);
            props.put("campaignId", campaignId);
            props.put("channel", channel);
            props.put("timestamp", timestamp);
            TJManager.getInstance().event(CoreManager.getInstance().getContext(), "vivo_attribute_config", props);
        } catch (Throwable t){
            t.printStackTrace();
        }
    }

    private boolean hasBeenActivated(){
        return MMKVUtils.getBoolean("has_been_vivo_activated", false);
    }
}
