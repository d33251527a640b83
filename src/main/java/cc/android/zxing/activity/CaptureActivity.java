package cc.android.zxing.activity;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import cc.android.ioc.CcIocView;
import cc.android.nonghang.R;
import cc.android.nonghang.activity.BaseActivity;
import cc.android.nonghang.activity.EnterBarcodeActivity;
import cc.android.nonghang.constant.NHSPConstant;
import cc.android.nonghang.view.ScanHintDialog;
import cc.android.utils.CcLog;
import cc.android.view.CcTitleBar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import de.greenrobot.event.EventBus;

/**
 * 扫描条形码/二维码<br>
 * 结果以RESULT_OK和extra "Code"返回
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private final String TAG = getClass().getSimpleName();

	/** 各缴费类型的标题,下标即tileType */
	private static final int[] TITLES = { R.string.title_scan, R.string.nh_yjf_text5,
			R.string.nh_yjf_text6, R.string.nh_yjf_text7, R.string.nh_yjf_text8 };

	@CcIocView(id = R.id.scan_preview)
	private SurfaceView mSurfaceView;
	@CcIocView(id = R.id.scan_enter_btn, click = "onClickEnter")
	private Button mEnterButton;

	private Camera mCamera;
	private int mPreviewWidth, mPreviewHeight;
	/** 已允许扫描(指引已读) */
	private boolean mScanning = false;
	private boolean mHasSurface = false;
	private boolean mDone = false;
	private String mTileType = "";
	private final MultiFormatReader mReader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.scan_capture_activity);
		mTileType = getIntent().getStringExtra("tileType");
		if (mTileType == null)
			mTileType = "";
		// 标题
		int index = mTileType.length() == 1 ? "1234".indexOf(mTileType) + 1 : 0;
		CcTitleBar titleBar = getTitleBar();
		titleBar.setLogo(this, R.drawable.logview_bg);
		titleBar.setLogoText("返回");
		titleBar.setTitleText(getResources().getString(TITLES[index]));

		// 一维码和二维码
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
				BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.ITF, BarcodeFormat.EAN_13,
				BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.QR_CODE));
		mReader.setHints(hints);
		mSurfaceView.getHolder().addCallback(this);

		// 未勾选"不再提示"时先显示扫码指引,读完再扫描
		if (getSharedPreferences(NHSPConstant.ISSCANNINGHINT).equals("")) {
			EventBus.getDefault().register(this);
			ScanHintDialog.showDialog(this, null).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
		} else {
			mScanning = true;
		}
	}

	/**
	 * 扫码指引已读,开始扫描
	 */
	public void onEventMainThread(EventGuide event) {
		mScanning = true;
		startCamera();
	}

	/**
	 * 手动输入条形码
	 */
	public void onClickEnter(View v) {
		Intent intent = new Intent(this, EnterBarcodeActivity.class);
		intent.putExtra("tileType", mTileType);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startCamera();
	}

	@Override
	protected void onPause() {
		releaseCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		releaseCamera();
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		startCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
		releaseCamera();
	}

	/**
	 * 打开相机并预览,须指引已读且预览界面已就绪
	 */
	private void startCamera() {
		if (!mScanning || !mHasSurface || mCamera != null || mDone)
			return;
		try {
			mCamera = Camera.open();
			if (mCamera == null) {
				showToast(this, "未找到相机");
				return;
			}
			Camera.Size size = mCamera.getParameters().getPreviewSize();
			mPreviewWidth = size.width;
			mPreviewHeight = size.height;
			// 竖屏时预览画面旋转90度
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mSurfaceView.getHolder());
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (IOException e) {
			CcLog.e(TAG, "相机预览失败" + e);
			releaseCamera();
		} catch (RuntimeException e) {
			CcLog.e(TAG, "打开相机失败" + e);
			releaseCamera();
			showToast(this, "无法打开相机,请检查相机权限");
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 每帧预览(NV21)解码,横向条码在竖屏时需转90度再试
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mDone || data == null || data.length < mPreviewWidth * mPreviewHeight)
			return;
		int w = mPreviewWidth, h = mPreviewHeight;
		Result result = decode(data, w, h);
		if (result == null) {
			byte[] rotated = new byte[w * h];
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					rotated[x * h + h - 1 - y] = data[y * w + x];
			result = decode(rotated, h, w);
		}
		if (result != null) {
			mDone = true;
			releaseCamera();
			setResult(RESULT_OK, new Intent().putExtra("Code", result.getText()));
			finish();
		}
	}

	private Result decode(byte[] data, int width, int height) {
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
					width, height, false);
			return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			mReader.reset();
		}
	}
}
