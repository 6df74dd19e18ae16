/*
 * Lazily creates one shared manager, which makes an ECC key pair with Ecc.keyGenerate when it is
 * built. It then starts an endless background thread that sleeps and swaps in a fresh pair each
 * period. getKey returns whichever pair is current, so two calls may give different keys. An
 * exception during sleep or generation is printed, and the loop goes on.
 */
package com.selvevik.javaserver.compjecc;

/**
 * Holds an ECC key pair that a background thread regenerates every
 * KEY_UPDATE_PERIOD_SECONDS seconds.
 * 
 */
public class EccKeyManager {

	private static int KEY_UPDATE_PERIOD_SECONDS = 10;

	/**
	 * Holds two 32-byte arrays that are passed to Ecc.keyGenerate.
	 */
	public static class EccKey {
		public byte[] pubKey = new byte[32];
		public byte[] priKey = new byte[32];
	}

	private static EccKeyManager instance = null;

	public static EccKeyManager getInstance() {
		if (instance == null) {
			synchronized (EccKeyManager.class) {
				if (instance == null) {
					instance = new EccKeyManager();
				}
			}
		}
		return instance;
	}

	private EccKey key;

	private EccKeyManager() {
		key = makeKey();
		(new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(KEY_UPDATE_PERIOD_SECONDS * 1000);
						key = makeKey();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		})).start();
	}

	private EccKey makeKey() {
		EccKey k = new EccKey();
		Ecc.keyGenerate(k.pubKey, k.priKey);
		return k;
	}

	public EccKey getKey() {
		return key;
	}

	/**
	 * Polls every 5 seconds against a 10-second refresh, so each pair is usually fetched about
	 * twice before it is replaced.
	 */
	public static void main(String []args){

		while(true){
			EccKey id = EccKeyManager.getInstance().getKey();
			Ecc.toHexString(id.pubKey);
			Ecc.toHexString(id.priKey);
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
}
