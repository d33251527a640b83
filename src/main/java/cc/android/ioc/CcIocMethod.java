/*
 * Four constants naming click-style events: click, long click, item click and itemLongClick.
 */
package cc.android.ioc;

public enum CcIocMethod {
	Click, LongClick, ItemClick, itemLongClick
}
