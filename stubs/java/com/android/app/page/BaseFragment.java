package com.android.app.page;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.annotation.ViewUtils;
import com.android.app.BaseApplication;
import com.android.app.mode.LoadingMode;
import com.android.app.mode.ToastMode;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;
import com.android.utils.StatusBar;

import java.util.Map;

/**
 * Base fragment. Each time its view is made: the layout of {@link #setContentLayoutById()} is
 * inflated, {@code @ViewInject} fields and {@code @OnClick} methods are bound against it, then
 * {@link #onPrepare()} and {@link #onHttpRequest()} are called. {@link #onRelive()} is called when
 * the fragment is shown again after being hidden. The helpers do nothing while the fragment is
 * not attached, except the user info and login state, which go through the application context.
 */
public class BaseFragment extends Fragment implements OnHttpListener {

    private static final int REQUEST_PERMISSIONS = 0x61;

    private View navigationBar;
    private ProgressDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (setContentLayoutById() == 0) {
            return null;
        }
        return inflater.inflate(setContentLayoutById(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.inject(this, view);
        onPrepare();
        onHttpRequest();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onRelive();
        }
    }

    @Override
    public void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * 页面布局
     */
    protected int setContentLayoutById() {
        return 0;
    }

    /**
     * 初始化，控件已注入
     */
    protected void onPrepare() {
    }

    /**
     * 首次请求，在 onPrepare 之后
     */
    public void onHttpRequest() {
    }

    /**
     * 恢复：隐藏后再次显示时调用
     */
    public void onRelive() {
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        dismissLoadingDialog();
        dismissExceptionDialog();
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        dismissLoadingDialog();
        dismissExceptionDialog();
    }

    /**
     * 状态栏颜色
     */
    public void setStatusBarColor(int color) {
        if (getActivity() != null) {
            StatusBar.setColor(getActivity(), color);
        }
    }

    /**
     * The framework's own title bar, a view outside the layout. Never null.
     */
    public View getNavigationBar() {
        if (navigationBar == null) {
            navigationBar = new View(BaseApplication.app);
        }
        return navigationBar;
    }

    public void showToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 成功/失败提示，均以普通 Toast 显示
     */
    public void showToast(ToastMode mode, String msg) {
        showToast(msg);
    }

    /**
     * 显示加载框；CONTENT 也以对话框显示。
     */
    public void showLoadingDialog(LoadingMode mode) {
        loadingDialog = PageHelper.showLoading(getActivity(), loadingDialog, null);
    }

    public void dismissLoadingDialog() {
        PageHelper.dismissLoading(loadingDialog);
    }

    /**
     * This framework shows no exception view (each page reports failures itself), so there is
     * nothing to dismiss.
     */
    public void dismissExceptionDialog() {
    }

    /**
     * 跳转页面，extras 可为 null
     */
    public void startActivity(Class<?> cls, Bundle extras) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    /**
     * Requests the dangerous permissions not granted yet; once all are granted (at once when they
     * already are) calls {@link #onRequestPermissionsSucceed}.
     */
    public void checkRunTimePermissions(String[] permissions) {
        if (getActivity() == null) {
            return;
        }
        String[] denied = PageHelper.deniedPermissions(getActivity(), permissions);
        if (denied.length == 0) {
            onRequestPermissionsSucceed(REQUEST_PERMISSIONS, permissions, PageHelper.allGranted(permissions));
        } else {
            requestPermissions(denied, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS && grantResults.length > 0 && PageHelper.isAllGranted(grantResults)) {
            onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        }
    }

    /**
     * 权限全部授予
     */
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 用户信息，没有保存过时为 null
     */
    public Map<String, String> getUserInfo() {
        return PageHelper.getUserInfo();
    }

    public void setUserInfo(Map<String, String> info) {
        PageHelper.setUserInfo(info);
    }

    public void setLogin(boolean login) {
        PageHelper.setLogin(login);
    }
}
