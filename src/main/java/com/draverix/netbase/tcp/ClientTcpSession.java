package com.draverix.netbase.tcp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.selvevik.javaserver.compjecc.Ecc;
import com.draverix.android.log.MyLog;
import com.draverix.android.util.PackData;
import com.draverix.netbase.impl.UdpAccessClient;
import com.draverix.netbase.impl.jnicallback.DataChannel;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.channels.SocketChannel;
import java.util.Random;
import java.util.UUID;
import java.util.zip.CRC32;

import o.l6;
import o.n00;

public class ClientTcpSession {


    private static final String TAG = ClientTcpSession.class.getSimpleName();

    private DataChannel mDataChannel;

    	private SocketChannel socketChannel;
	private NioIMConnection skconn = null;
	
	private String connUUid;
	public ClientTcpSession() {
		System.setProperty("java.net.preferIPv4Stack", "true");
	    System.setProperty("java.net.preferIPv6Addresses", "false");  
	    eccpubkey_ = new byte[32];
	    eccprivkey_ = new byte[32];

	    Ecc.keyGenerate(eccpubkey_, eccprivkey_);
		
	}

      private byte[] srveccpubkey_;
	private byte[] eccpubkey_;

    private byte[] eccprivkey_;

    private boolean exchangeEcc(int seqId, int timeoutms) throws Exception {
        MyLog.e(TAG, "=== exchangeEcc START ===");
        MyLog.e(TAG, "exchangeEcc - Input params: seqId=" + seqId + ", timeoutms=" + timeoutms);
        
        TcpRpcCommHeader header = new TcpRpcCommHeader();
        header.cmdtype = TcpRpcNode.ESessionCmdType_SessionInit;
        header.seqId = seqId;
        MyLog.e(TAG, "exchangeEcc - Header: cmdtype=" + header.cmdtype + ", seqId=" + header.seqId);
        
        PackData pack=new PackData();
	    	String appid = l6.a.getPackageName();
	    	String checkstr =  n00.b();      
	    	String acckeyaes256_ = skconn.getSessionAes256Key_();
	    	
	    	MyLog.e(TAG, "exchangeEcc - Encryption params:");
	    	MyLog.e(TAG, "  appId: " + appid);
	    	MyLog.e(TAG, "  devKey_present: " + (checkstr != null && !checkstr.isEmpty()));
	    	MyLog.e(TAG, "  sessionAes256Key_len: " + (acckeyaes256_ != null ? acckeyaes256_.length() : 0));
	    	MyLog.e(TAG, "  srveccpubkey length: " + (srveccpubkey_ != null ? srveccpubkey_.length : 0));
	    	MyLog.e(TAG, "  eccprivkey length: " + (eccprivkey_ != null ? eccprivkey_.length : 0));
	    	MyLog.e(TAG, "  eccpubkey length: " + (eccpubkey_ != null ? eccpubkey_.length : 0));
	    	
	    	int loginparamslen = srveccpubkey_.length                        
	                +acckeyaes256_.getBytes().length
	                +checkstr.getBytes().length
	                +appid.getBytes().length
	                +16;
	        
	        MyLog.e(TAG, "exchangeEcc - Total loginParams length: " + loginparamslen);
	      
	    	byte[] pdata = new byte[loginparamslen];
	        pack.resetOutBuff(pdata);
        	pack.packBytes(srveccpubkey_);
        	pack.packString(acckeyaes256_);
        	pack.packString(checkstr);
        	pack.packString(appid);
        	
            String noncename = NioIMConnection.generateAesIvKey(header.seqId);
            MyLog.e(TAG, "exchangeEcc - Generated AES IV key len=" + (noncename != null ? noncename.length() : 0));
            
            MyLog.e(TAG, "exchangeEcc - Calling Ecc.encrypt...");
            byte[] encresult = Ecc.encrypt(pdata, eccprivkey_, srveccpubkey_, noncename);
            MyLog.e(TAG, "exchangeEcc - Encrypted data length: " + (encresult != null ? encresult.length : 0));
       
        
        int devNetType = getDevNetType();
        header.version = TcpRpcCommHeader.makeHeaderVersion((byte) 0, (byte) devNetType);
        header.dataLen = 4 + 4 + 4 + srveccpubkey_.length + eccpubkey_.length + encresult.length;
        MyLog.e(TAG, "exchangeEcc - Header version: " + header.version + ", dataLen: " + header.dataLen);

        PackData pack1=new PackData();
        byte[] dataauth=new byte[header.dataLen];
        pack1.resetOutBuff(dataauth);

    	pack1.packBytes(srveccpubkey_);
    	pack1.packBytes(eccpubkey_);
    	pack1.packBytes(encresult);

        CRC32 crc32Value = new CRC32();
        crc32Value.update(dataauth, 0, header.dataLen);
        header.datacrc = (int) crc32Value.getValue() & 0xFFFF;
        MyLog.e(TAG, "exchangeEcc - Calculated CRC: " + header.datacrc);

        int allneedlen=dataauth.length+TcpRpcCommHeader.getSize();
        MyLog.e(TAG, "exchangeEcc - Final data length: " + allneedlen + " (authData: " + dataauth.length + " + header: " + TcpRpcCommHeader.getSize() + ")");

        byte[] data2=new byte[allneedlen];
        pack.resetOutBuff(data2);
        header.packData(pack);

    	pack.packBytes(srveccpubkey_);
    	pack.packBytes(eccpubkey_);
    	pack.packBytes(encresult);

        MyLog.e(TAG, "exchangeEcc - Sending data to server...");
        boolean ret=sendData(seqId, 0, data2, timeoutms);
        MyLog.e(TAG, "exchangeEcc - Send result: " + ret);
        MyLog.e(TAG, "=== exchangeEcc END ===");
        return ret;
	}

    private int getDevNetType() {
        return UdpAccessClient.getNetTypeForUdp();
    }

    public class Rsp {
		int ret=-1;
		String errstr;
		byte[] rsp;
	}
	private boolean sendData(int seqId,int shufType,byte[] authdata,int timeoutms) {
		byte[] out=shufTrafficData(authdata,shufType);
		final Rsp rsp=new Rsp(); 
		TcpRpcCallBackInner call=new TcpRpcCallBackInner(rsp);
        try
        {
		skconn.postOutData(seqId,out, true, call);
        }catch (Exception e) {
        	MyLog.e(TAG,e);
        	return false;
		}
        
		synchronized (rsp) {
			try {
				rsp.wait(timeoutms);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		MyLog.e(TAG, "sendData rsp.ret = "+rsp.ret);
		if(rsp.ret==0)
			return true;
		return false;
	}
	
      // Wraps the payload in an AES-encrypted frame followed by random trailing bytes.
      private byte[] shufTrafficData(byte[] origindata,int shufType) {

	
	PackData w=new PackData();
	byte[] td=new byte[origindata.length+1];
	w.resetOutBuff(td);

	w.packByte((byte)shufType);
	w.writeRawBytes(origindata);

	Random random = new Random();
	String authaesmd5 ="8G&RLa32gGh*4sq(";
	String authaes=NioIMConnection.getShufAes128Key();
	byte[] encdata2=new byte[origindata.length +4096];
	PackData w2=new PackData();
	w2.resetOutBuff(encdata2);

     int rand=Math.abs(random.nextInt())%(32768-1);
	w2.packShort((short)rand);
	w2.packInt(0xF7AD8B2C);

	int extend = 0;
	int mod = (origindata.length + 13) % 16;
	if (mod != 0) {
		extend = 16 - mod;
	}
	int realSize2 = origindata.length + extend  + 13;
	w2.packByte((byte)extend);

	byte padLen=(byte)(Math.abs(random.nextInt())%25);
	w2.packByte(padLen);

	w2.packInt(td.length);

     w2.writeRawBytes(td);

	if (extend > 0){
		byte[] padd = new byte[extend];
		System.arraycopy(authaesmd5.getBytes(), 0, padd, 0, extend);
		w2.writeRawBytes(padd);
	}

	byte[] encdata3=new byte[realSize2];
	System.arraycopy(encdata2, 0, encdata3, 0, realSize2);
    byte[] x3=null;
	try
	{
          x3=CryptUtil.aesEncrypt(encdata3, authaes.getBytes(), authaesmd5.getBytes(), true);
	}catch(Exception e){
		MyLog.e(TAG, e);
	}
	
	byte[] out2=new byte[x3.length+padLen];
    w.resetOutBuff(out2);
	w.writeRawBytes(x3);
	for(int i=0;i<padLen;i++)
	{
		int rand2=Math.abs(random.nextInt())%(128);
		w.packByte((byte) rand2);
	}

	return out2;
}
	
    public int postMsg(int cmdtype, int seqId, String funname,byte[] reqData,TcpRpcCallBack call) throws Exception {
		TcpRpcCommHeader header = new TcpRpcCommHeader();
		header.setCmdtype(cmdtype);
		header.setSeqId(seqId);
		
		PackData w =new PackData();
		byte[] data3=new byte[4+funname.getBytes().length+reqData.length+8];
		
		w.resetOutBuff(data3);
		
		w.packInt(seqId);

		w.packBytes(funname.getBytes());
		w.packBytes(reqData);
		 
		byte[] wlz4=CompressUtil.compress2(data3);
		
		String noncename = NioIMConnection.generateAesIvKey(header.seqId);
		
		byte[] encDaetaBuf = CryptUtil.EncodeAESWithLen(wlz4, skconn.getSessionAes256Key_().getBytes(), noncename.getBytes(), true);
		
		int devNetType = getDevNetType();
		header.version = TcpRpcCommHeader.makeHeaderVersion((byte) 0, (byte) devNetType);
	
		
		header.dataLen = encDaetaBuf.length;

		CRC32 crc32Value =new CRC32();
		crc32Value.update(encDaetaBuf, 0 ,header.dataLen);
		header.datacrc=(int)crc32Value.getValue()&0xFFFF;
		
	    PackData w2=new PackData();
		int x = header.dataLen + TcpRpcCommHeader.getSize();
		byte[] dataAuth = new byte[x];
		w2.resetOutBuff(dataAuth);
		header.packData(w2);
		w2.writeRawBytes(encDaetaBuf);
		
		byte[] out = shufTrafficData(dataAuth, 0);
		 skconn.postOutData(seqId,out, true,call);

		 return 0;
	}

	
	public void sendChannelNetPacket(int seqId, int shufType, byte[] data) throws Exception{  
		  
	    CRC32 crc32Value =new CRC32();
	    crc32Value.update(data, 0, data.length);
	    int header3crc32Value=(int)(crc32Value.getValue() & 0xffffffffL);
	    short crf2=(short)header3crc32Value;
	    
	    byte[] encDaetaBuf = CryptUtil.EncodeAESWithLen(data, skconn.getSessionAes256Key_().getBytes(), "0807060504030201".getBytes(), true);


	 	byte[] dsend=new byte[encDaetaBuf.length+4];
		PackData w=new PackData();
		w.resetOutBuff(dsend);
	 	w.packShort((short)(2+encDaetaBuf.length));
	 	w.packShort(crf2);
		w.writeRawBytes(encDaetaBuf);
		
		byte[] out = shufTrafficData(dsend, shufType);

         skconn.postOutData(seqId,out, false,null);

	}

	public void asyncSendRpc(long seqId,String funname,byte[] reqdata,int timeoutms,TcpRpcCallBack call)
	{
		try {
			postMsg(TcpRpcNode.ESessionCmdType_RpcReq, (int)seqId,funname,reqdata, call);
		} catch (Exception e) {
			MyLog.e(TAG, e);
		}
	}

	public byte[] sendRpc(long seqId,String funname,byte[] reqdata,int timeoutms) {
		
		final Rsp rsp=new Rsp(); 
		TcpRpcCallBackInner call=new TcpRpcCallBackInner(rsp);
		try {
			postMsg(TcpRpcNode.ESessionCmdType_RpcReq, (int)seqId,funname,reqdata, call);
		} catch (Exception e) {
			MyLog.e(TAG, e);
			return null;
		}

		synchronized (rsp) {
			try {
				rsp.wait(timeoutms);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rsp.rsp;
	}
 
	public class TcpRpcCallBackInner implements TcpRpcCallBack {

		 Rsp rsp;
		 public TcpRpcCallBackInner(Rsp rspcall) {
			rsp=rspcall;
			
		}
		 
		@Override
		public void onFail(int seqId, int errcode, String errms) {
			rsp.ret=errcode;
			rsp.errstr=errms;
			synchronized (rsp) {
				 try {
					rsp.notify();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onSuccess(int seqId, int errcode, byte[] rspdata) {
			rsp.ret=errcode;
			rsp.rsp=rspdata;
			synchronized (rsp) {
				 try {
					rsp.notify();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		
	}

	public boolean connect(String addip,int port,int timeOutSec,int seqId){
		MyLog.e(TAG, "connect");

        	if(socketChannel!=null)
        	{
        		try{
        			socketChannel.close();
        		}catch(Exception e){MyLog.e(TAG, e);}
        		socketChannel=null;
        	}

        	if(skconn!=null){
        		try{
        			skconn.close();
        		}catch(Exception e){MyLog.e(TAG, e);}
        		skconn=null;
        	}

    	    try {

        		 SocketAddress sAddr = new InetSocketAddress(addip,port);
			      socketChannel = SocketChannel.open();
			       Socket socket = socketChannel.socket();
                socket.setKeepAlive(true);
			        socket.connect(sAddr, timeOutSec * 1000);
			        socket.setSoTimeout(timeOutSec*1000);

			        connUUid = UUID.randomUUID().toString().replaceAll("-", "");
                    skconn = new NioIMConnection(socketChannel,mDataChannel,connUUid,supportBrandNet());

                    skconn.setEccpubkey_(eccpubkey_);
	        
	        return exchangeEcc(seqId, timeOutSec*1000);
    	    }catch (Exception e) {
    	    	MyLog.e(TAG, e);
			}
    	    
    	    
    	   return false;

	}
	public void notifyRpc(long seqId,String funname,byte[] reqdata,int timeoutms) {

		try {
			postMsg(TcpRpcNode.ESessionCmdType_RpcReq, (int)seqId,funname,reqdata, null);
		} catch (Exception e) {
			MyLog.e(TAG, e);
		}
	}

	public String getSrveccpubkey_() {
        return new String(srveccpubkey_);
    }

    public void setSrveccpubkey_(String srveccpubkey_) {
        this.srveccpubkey_ = Base64.decode(srveccpubkey_, Base64.DEFAULT);
    }

    public boolean isBrokenConnection(){
        if(socketChannel!=null && socketChannel.isOpen() && socketChannel.isConnected()){
            if( skconn != null && !skconn.isClosed() ){
                return false;
            }
        }
        return true;
    }

    public void logout(){
    }

    public void setmDataChannel(DataChannel mDataChannel) {
        this.mDataChannel = mDataChannel;
    }

    public boolean supportBrandNet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) l6.a.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if ((activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) ||
                    (ConnectivityManager.TYPE_WIMAX == activeNetworkInfo.getType())) {
                return true;
            } else if ((activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) ||
                    (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE_DUN) ||
                    (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI) ||
                    (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE_MMS) ||
                    (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE_SUPL)) {
                switch (activeNetworkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD: {
                        return true;
                    }

                    default:
                        return false;
                }
            }


        }
        return false;
    }
}
