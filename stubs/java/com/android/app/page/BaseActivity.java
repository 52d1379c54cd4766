package com.android.app.page;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.android.annotation.ViewUtils;
import com.android.app.manager.ActivityManager;
import com.android.app.mode.LoadingMode;
import com.android.app.mode.ToastMode;
import com.android.image.ImageSelector;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;
import com.android.utils.StatusBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base page. onCreate sets the layout from {@link #setContentLayoutById()}, injects the
 * {@code @ViewInject} fields and {@code @OnClick} methods, registers the page with
 * ActivityManager, then calls {@link #onPrepare()} and {@link #onHttpRequest()} once each.
 */
public class BaseActivity extends FragmentActivity implements OnHttpListener {

    private static final int REQUEST_PERMISSIONS = 0x7A01;
    private static final int REQUEST_IMAGE_SELECT = 0x7A02;

    private View navigationBar;
    private ProgressDialog loadingDialog;
    /**
     * addFragment 创建过的 Fragment，每个类一个
     */
    private final Map<Class<?>, Fragment> fragments = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (setContentLayoutById() != 0) {
            setContentView(setContentLayoutById());
        }
        ViewUtils.inject(this);
        ActivityManager.getInstance().addActivity(this);
        onPrepare();
        onHttpRequest();
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        ActivityManager.getInstance().remove(this);
        super.onDestroy();
    }

    /**
     * 页面布局
     */
    protected int setContentLayoutById() {
        return 0;
    }

    /**
     * addFragment 使用的容器 id
     */
    protected int setFragmentContainerViewById() {
        return 0;
    }

    /**
     * 标题栏 id，为 0 时使用框架自带的标题栏
     */
    protected int setNavigationBarViewById() {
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
        StatusBar.setColor(this, color);
    }

    /**
     * The view of {@link #setNavigationBarViewById()}, or the framework's own title bar (a view
     * outside the layout) when there is none. Never null.
     */
    public View getNavigationBar() {
        if (navigationBar == null && setNavigationBarViewById() != 0) {
            navigationBar = findViewById(setNavigationBarViewById());
        }
        if (navigationBar == null) {
            navigationBar = new View(this);
        }
        return navigationBar;
    }

    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 成功/失败提示，均以普通 Toast 显示
     */
    public void showToast(ToastMode mode, String msg) {
        showToast(msg);
    }

    public void showLoadingDialog(LoadingMode mode) {
        showLoadingDialog(mode, null);
    }

    /**
     * 显示加载框；CONTENT 也以对话框显示。页面正在关闭时不显示。
     */
    public void showLoadingDialog(LoadingMode mode, String msg) {
        loadingDialog = PageHelper.showLoading(this, loadingDialog, msg);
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
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * 跳转页面并等待结果，extras 可为 null
     */
    public void startActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Shows the fragment of this class in {@link #setFragmentContainerViewById()} and hides the
     * others added here. The instance is made on the first call (arguments set only when args is
     * not null) and shown again on later calls.
     */
    public void addFragment(Class<?> cls, Bundle args) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = fragments.get(cls);
        if (fragment == null) {
            // A fragment restored with the activity is found by its tag.
            fragment = manager.findFragmentByTag(cls.getName());
        }
        for (Fragment other : fragments.values()) {
            if (other != fragment) {
                transaction.hide(other);
            }
        }
        if (fragment == null) {
            fragment = Fragment.instantiate(this, cls.getName(), args);
            transaction.add(setFragmentContainerViewById(), fragment, cls.getName());
        } else {
            transaction.show(fragment);
        }
        fragments.put(cls, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Requests the dangerous permissions not granted yet; once all are granted (at once when they
     * already are) calls {@link #onRequestPermissionsSucceed}.
     */
    public void checkRunTimePermissions(String[] permissions) {
        String[] denied = PageHelper.deniedPermissions(this, permissions);
        if (denied.length == 0) {
            onRequestPermissionsSucceed(REQUEST_PERMISSIONS, permissions, PageHelper.allGranted(permissions));
        } else {
            ActivityCompat.requestPermissions(this, denied, REQUEST_PERMISSIONS);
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
     * 从图库选择一张图片，结果回调 onImageSelectSucceed / onImageSelectFailed。
     */
    public void showImageSelector(ImageSelector.Builder builder) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, REQUEST_IMAGE_SELECT);
        } catch (ActivityNotFoundException e) {
            onImageSelectFailed("没有可用的图库");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE_SELECT) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            onImageSelectFailed("未选择图片");
            return;
        }
        try {
            File file = copyToCache(data.getData());
            // The Uri's text is the plain absolute path, which callers turn back into a File.
            onImageSelectSucceed(Uri.parse(file.getAbsolutePath()));
        } catch (IOException e) {
            onImageSelectFailed("图片读取失败：" + e.getMessage());
        }
    }

    private File copyToCache(Uri uri) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File file = new File(getCacheDir(), "image_" + System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException(uri.toString());
            }
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
        return file;
    }

    /**
     * 图片选择成功，uri 的文本为缓存文件的绝对路径
     */
    public void onImageSelectSucceed(Uri uri) {
    }

    /**
     * 图片选择失败或取消
     */
    public void onImageSelectFailed(String message) {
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

    public boolean isLogin() {
        return PageHelper.isLogin();
    }

    public void setLogin(boolean login) {
        PageHelper.setLogin(login);
    }
}
