/*
 * Stores a lock pattern as a SHA-1 hex digest in the private "lock_pattern" SharedPreferences,
 * never the cell list itself. Later attempts are hashed the same way and compared as strings. A
 * separate exists flag lets a pattern be marked invalid without deleting its digest. A check
 * succeeds only while both the flag and the digest are present.
 */
package com.selrelio.view;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 手势密码的保存与校验, 只保存图案的SHA-1摘要, 不保存图案本身
 */
public class LockPatternUtils {

	private static final String SP_NAME = "lock_pattern";
	private static final String KEY_DIGEST = "pattern_digest";
	private static final String KEY_EXISTS = "pattern_exists";

	private SharedPreferences mSp;

	public LockPatternUtils(Context context) {
		mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 是否已设置手势密码
	 */
	public boolean savedPatternExists() {
		// Both conditions are required. After setPatternExists(false) the digest stays stored, but
		// checkPattern returns false until saveLockPattern sets the flag again.
		return mSp.getBoolean(KEY_EXISTS, false) && mSp.getString(KEY_DIGEST, null) != null;
	}

	/**
	 * 标记手势密码是否有效(false时需重新设置)
	 */
	public void setPatternExists(boolean exists) {
		mSp.edit().putBoolean(KEY_EXISTS, exists).commit();
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		// Writes the digest and the flag in one commit, so the two keys are updated together.
		mSp.edit().putString(KEY_DIGEST, digest(pattern)).putBoolean(KEY_EXISTS, true).commit();
	}

	/**
	 * 校验图案, 没有保存时返回false
	 */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		return savedPatternExists() && digest(pattern).equals(mSp.getString(KEY_DIGEST, null));
	}

	/**
	 * 清除手势密码
	 */
	public void clearLock() {
		mSp.edit().remove(KEY_DIGEST).remove(KEY_EXISTS).commit();
	}

	private static String digest(List<LockPatternView.Cell> pattern) {
		byte[] bytes = new byte[pattern.size()];
		for (int i = 0; i < bytes.length; i++) {
			// Each cell becomes its row-major index 0..8. For example, cells (0,0),(1,1),(2,2)
			// give bytes 0,4,8, and the 20-byte SHA-1 result becomes 40 lowercase hex characters.
			bytes[i] = (byte) (pattern.get(i).getRow() * 3 + pattern.get(i).getColumn());
		}
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
