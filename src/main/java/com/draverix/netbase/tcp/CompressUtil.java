package com.draverix.netbase.tcp;

import com.draverix.android.log.MyLog;
import org.iq80.snappy.Snappy;

import java.nio.ByteBuffer;

import net.jpountz.lz4.LZ4Compressor;
import net.jpountz.lz4.LZ4Factory;
import net.jpountz.lz4.LZ4SafeDecompressor;

public class CompressUtil {

	public static int kCompressType_QuickLZ = 0 ;
	public static int kCompressType_Snappy = 1 ; 


	private static final String TAG = CompressUtil.class.getSimpleName();
	
	
	private static int gCompressType;
	
	public static void setCompressType(int ntype) {
		gCompressType=ntype;
	}
	
	public static byte[] compress(byte[] src) {
				
		if(gCompressType == kCompressType_QuickLZ){
			return QuickLZ.compress(src, 1);
		}
		return Snappy.compress(src);
	}
	  
	public static byte[] uncompress(byte[] compressed) {
		if(gCompressType == kCompressType_QuickLZ){
			return QuickLZ.decompress(compressed);
		}
		return Snappy.uncompress(compressed, 0, compressed.length);
	}
	
	// First byte flags the payload: 0 = stored as is, 1 = LZ4 compressed.
	public static byte[] compress2(byte[] src) {
		byte[] dst;
		int n = src.length;
		if (n< 256) {
			ByteBuffer W0 = ByteBuffer.allocate(n + 1);
			W0.put((byte) 0);
			W0.put(src);
			dst = W0.array();
		} else {
			byte[] C = lz4compress(src);
			ByteBuffer W0 = ByteBuffer.allocate(C.length + 1);
			W0.put((byte) 1);
			W0.put(C);
			dst = W0.array();
		}
		return dst;
	}
	
	public static byte[] lz4compress(byte[] data) {
        LZ4Factory factory = LZ4Factory.safeInstance();
        LZ4Compressor compressor = factory.fastCompressor();

        int decompressedLength = data.length;
        int maxCompressedLength = compressor
                .maxCompressedLength(decompressedLength);

        byte[] compressed = new byte[maxCompressedLength];
        int compressedLength = compressor.compress(data, 0,
                decompressedLength, compressed, 0, maxCompressedLength);
        byte[] resultbyte = new byte[compressedLength];
        System.arraycopy(compressed, 0, resultbyte, 0, compressedLength);

        return resultbyte;
    }
	
	public static byte[] lz4uncompress(byte[] src) {
		try {
			LZ4Factory factory = LZ4Factory.safeInstance();
			LZ4SafeDecompressor decompresser = factory.safeDecompressor();
			byte[] uncompressed;
			int needLen=256+src.length;
			for (;;) {
					uncompressed = new byte[needLen];
					int rt=0;
					try{
						rt = decompresser.decompress(src, 0, src.length, uncompressed, 0);
					}catch(Exception e){
						MyLog.d(TAG,e);
						rt=-1;
					}
					if(rt < 0) {
						// an LZ4 block expands at most about 255 times, so a larger buffer cannot help
						long maxLen = 255L * src.length + 256;
						if (needLen >= maxLen) {
							return null;
						}
						needLen = (int) Math.min(needLen + Math.max(4096L, needLen), maxLen);
					}else {
						byte[] result = new byte[rt];
		                System.arraycopy(uncompressed, 0, result, 0, rt);
						return result;
					}
				
			}
		}catch(Exception e) {
			MyLog.e(TAG,e);
		}
		return null;
	}
	
	public static byte[] uncompress2(byte[] x) {
		byte[] result;
		if (x.length < 1) {
			result = "".getBytes();
		} else {
			byte flag = x[0];
			byte[] data = new byte[x.length - 1];
			System.arraycopy(x, 1, data, 0, x.length - 1);
			if (flag == 0) {
				result = data;
			} else {
				result=lz4uncompress(data);
			}
		}
		return result;
	}
}
