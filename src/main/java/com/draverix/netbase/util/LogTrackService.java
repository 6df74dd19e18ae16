/*
 * Reports tracking events as RPC notifications. logTrack builds a LogTrackRequest from a page id,
 * the next cached sequence id from SeqIDUtil and optional params converted by MapParams. It
 * serializes the request and hands the bytes to RpcService.asyncNotify under the logtrack.log
 * method. The string constants are the event names callers pass as pageId.
 */
package com.draverix.netbase.util;

import com.draverix.base.LogTrackRequest;
import com.draverix.netbase.rpcservice.RpcService;

import java.util.Map;

import common.MapParams;

public class LogTrackService {

    /**
     * RPC method name sent with every event; every logTrack call goes through this one name.
     */
    private static final String method = "logtrack.log";

    /**
     * The string value, not the constant name, is what goes into pageId, so editing a value
     * changes what is reported while renaming a constant does not.
     */
    public static final String kContactViewEnter = "ContactViewEnter";
    public static final String kContactViewPermissionDenied = "ContactViewPermissionDenied";
    public static final String kContactViewPermissionGranted = "ContactViewPermissionGranted";
    public static final String kContactMatchStart = "ContactMatchStart";
    public static final String kContactMatchSuccess = "ContactMatchSuccess";
    public static final String kContactViewNextClick = "ContactViewNextClick";
    public static final String kContactViewBtnInviteClick = "ContactViewBtnInviteClick";
    public static final String kContactViewBtnVideoClick = "ContactViewBtnVideoClick";
    public static final String kContactViewBtnAudioClick = "ContactViewBtnAudioClick";
    public static final String kContactMatchFail = "ContactMatchFail";

    /**
     * Button-click events on profile, messaging, invite and logout actions.
     */
    public static final String kBtnProfileClick = "BtnProfileClick";
    public static final String kBtnSendMsgToFriendClick = "BtnSendMsgToFriendClick";
    public static final String kBtnInviteFriendClick = "BtnInviteFriendClick";
    public static final String kBtnLogoutClick = "BtnLogoutClick";

    public static final String kStartViewEnter = "StartViewEnter";
    public static final String kStartViewActivateClick = "StartViewActivateClick";

    /**
     * The value of this constant keeps its k prefix, unlike most neighbours, so the reported name
     * includes it.
     */
    public static final String kLogAppInstalled = "kLogAppInstalled";
    public static final String kAppEnterBackground = "AppEnterBackground";
    public static final String kAppEnterForeground = "AppEnterForeground";

    public static final String kPhoneInputViewEnter = "PhoneInputViewEnter";
    public static final String kPhoneInputViewNextClick = "PhoneInputViewNextClick";

    public static final String kPhoneAuthCodeViewEnter = "PhoneAuthCodeViewEnter";
    public static final String kPhoneAuthCodeViewNextClick = "PhoneAuthCodeViewNextClick";

    public static final String kNameInputViewEnter = "NameInputViewEnter";
    public static final String kNameInputViewDoneClick = "NameInputViewDoneClick";

    public static final String kFacebookAuthCodeReceived = "FacebookAuthCodeReceived";
    public static final String kFacebookAuthCodeActivated = "FacebookAuthCodeActivated";
    public static final String kFacebookAccessTokenReceived = "FacebookAccessTokenReceived";
    public static final String kFacebookAccessTokenActivated = "FacebookAccessTokenActivated";
    public static final String kPhoneAuthCodeActivated = "PhoneAuthCodeActivated";
    public static final String kActivationSuccess = "ActivationSuccess";

    public static final String kFacebookPhoneInputViewEnter = "FacebookPhoneInputViewEnter";

    /**
     * Connection and media events: allot RPC, socket connect begin, success and fail, plus camera,
     * recording and RTC initialisation.
     */
    public static final String kLogAllotRpc = "kLogAllotRpc";
    public static final String kSocketConnectionBegin = "SocketConnectionBegin";
    public static final String kSocketConnectionSuccess = "SocketConnectionSuccess";
    public static final String kPhoneAuthCodeRetry = "kPhoneAuthCodeRetry";
    public static final String kSocketConnectionFail = "SocketConnectionFail";
    public static final String kSessionViewBtnVideoClick = "SessionViewBtnVideoClick";
    public static final String kTalkViewBtnVideoClick = "TalkViewBtnVideoClick";
    public static final String kTalkViewBtnAudioClick = "TalkViewBtnAudioClick";
    public static final String kInitCameraSuccess = "kInitCameraSuccess";
    public static final String kInitCameraFail = "kInitCameraFail";
    public static final String kInitRecordFail = "kInitRecordFail";
    public static final String kInitRtc = "kInitRtc";

    /**
     * Invite and share counts, paired under the names A and B.
     */
    public static final String kLogInviteFriendsAInviteCount = "kLogInviteFriendsAInviteCount";
    public static final String kLogInviteFriendsAShareCount = "kLogInviteFriendsAShareCount";
    public static final String kLogInviteFriendsBInviteCount = "kLogInviteFriendsBInviteCount";
    public static final String kLogInviteFriendsBShareCount = "kLogInviteFriendsBShareCount";

    /**
     * Server choice, VPN connection, session and launch events, most reported under their own
     * names without a k prefix.
     */
    public static final String ChooseServer = "ChooseServer";
    public static final String ReviewClick = "ReviewClick";
    public static final String TipsClick = "TipsClick";
    public static final String HomeLinkClick = "HomeLinkClick";
    public static final String AboutClick = "AboutClick";
    public static final String btnConnectClick = "btnConnectClick";
    public static final String btnDisconnectClick = "btnDisconnectClick";
    public static final String RegionItemClick = "RegionItemClick";
    public static final String VPNConnectFail = "VPNConnectFail";
    public static final String VPNConnectSuccess = "VPNConnectSuccess";
    public static final String VPNConnectTimeOut = "VPNConnectTimeOut";
    public static final String VPN_INIT_SUCCESS = "VpnInitSuccess";
    public static final String VPN_INIT_FAIL = "VpnInitFail";
    public static final String VPN_STOP = "VPN_STOP";
    public static final String VPN_PERMISSION_DENY = "VpnPermissionDeny";
    public static final String ShareBladeUser = "ShareBladeUser";
    public static final String InitSessionSuccess = "InitSessionSuccess";
    public static final String InitSessionError = "InitSessionError";
    public static final String ActiveAnonymous = "ActiveAnonymous";
    public static final String LoginToAccess = "LoginToAccess";
    public static final String AppLaunch = "AppLaunch";
    public static final String LossConnect = "LossConnect";


    /**
     * Name for reporting RPC cost, passed like any other pageId.
     */
    public static final String RPC_COST = "RPC_COST";

    /**
     * <P>上报一个埋点事件，可附带参数；pageId 为空时忽略。
     */
    public static void logTrack(String pageId) {
        // Passes null params, so the request carries no param field.
        logTrack(pageId, null);
    }

    public static void logTrack(String pageId, Map<String, String> params) {
        // Returns before a sequence id is taken, so a dropped event does not consume a number.
        if (pageId == null) {
            return;
        }

        LogTrackRequest.Builder builder = new LogTrackRequest.Builder();
        builder.pageId(pageId);
        // Each event uses the persisted cached counter, and this call can write a new range
        // boundary to PrefsStore.
        builder.actionSeqId(SeqIDUtil.getInstance().getNextCacheSeqId());
        if (params != null) {
            // Only a non-null map is converted; an empty map is still passed through toParams.
            builder.param(MapParams.toParams(params));
        }

        RpcService rpcService = RpcService.getInstance();
        // Serialized with toByteArray and handed off; no result is read here.
        rpcService.asyncNotify(method, builder.build().toByteArray());
    }
}
