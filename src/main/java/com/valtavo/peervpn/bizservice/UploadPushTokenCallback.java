/*
 * Records a push token in the user session after the server accepts its upload: onSuccess decodes
 * the reply with Wire and, when ret is 0, sets the token on the session whose uid matches and
 * saves the session back through AppSession.
 */
package com.valtavo.peervpn.bizservice;

import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.squareup.wire.Wire;
import com.valtavo.peervpn.proto.app.account.proto.UploadPushTokenResponse;

import app.core.AppSession;
import app.core.UserSession;

class UploadPushTokenCallback implements RpcCallBack{
    final long uid;
    final String token;

    public UploadPushTokenCallback(long uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    @Override
    public void onSuccess(byte[] data) {
        try{
            Wire wire=new Wire();
            UploadPushTokenResponse uploadPushTokenResponse=wire.parseFrom(data,UploadPushTokenResponse.class);
            int ret=uploadPushTokenResponse.ret;
            int defaultRet=UploadPushTokenResponse.DEFAULT_RET;
            if(ret==0){
                //将token保存在UserSession中
                UserSession userSession=AppSession.getInstance().user;
                // A session that now has another uid keeps its token, though setUser below still
                // runs.
                if(userSession.getUid()==uid){
                    userSession.setFcmToken(token);
                }
                AppSession.getInstance().setUser(userSession);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onFail(int i, String s) {

    }
}
