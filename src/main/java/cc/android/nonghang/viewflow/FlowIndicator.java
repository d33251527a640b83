/*
 * Contract for an indicator that follows a ViewFlow's switches and scrolling.
 */
package cc.android.nonghang.viewflow;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	void setViewFlow(ViewFlow view);
	void onScrolled(int h, int v, int oldh, int oldv);
}
