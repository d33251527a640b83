package cc.android.nonghang.fragment;

import android.support.v4.app.Fragment;

/**
 * fragment的基类
 */
public class BaseFragment extends Fragment {
}
