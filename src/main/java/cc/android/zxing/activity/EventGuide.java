package cc.android.zxing.activity;

/**
 * 扫码指引已读的事件<br>
 * ScanHintDialog的"知道了"按钮发出，CaptureActivity收到后开始扫描
 */
public class EventGuide {
}
