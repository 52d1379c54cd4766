/*
 * Runs the student home screen, where a bottom radio group swaps the study, community and mine
 * fragments in one container, starting on study. Setup requests runtime permissions, prompts when
 * user info is incomplete, asks the server for version info and starts the login checker. The
 * version reply arrives in onHttpSucceed and may open an update dialog. Push is started only after
 * permissions succeed and is stopped in onDestroy.
 */
package com.obvifen.social.study;

import android.Manifest;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.App;
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.api.User;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.community.CommunityFgt;
import com.obvifen.social.main.LoginAty;
import com.obvifen.social.mine.MineFgt;
import com.obvifen.social.utils.LoginChecker;
import com.obvifen.social.utils.MainDialog;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StudentAty extends BaseAty implements RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.rb_community)
    private RadioButton rb_community;
    /**
     * Set from each new intent; when true, the screen jumps to the community tab.
     */
    private boolean isJpush;
    private LoginChecker loginChecker;
    private User user;
    @Override
    protected void onPrepare() {
        super.onPrepare();
        user=new User();
        // Push setup waits for these permissions and runs in onRequestPermissionsSucceed.
        checkRunTimePermissions(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION});
        radioGroup.setOnCheckedChangeListener(this);
        // Added directly because the radio listener fires only on a change of the checked button.
        addFragment(StudyFgt.class,null);
        if(!MainDialog.isCompleteUserInfo(this)){
            MainDialog.showCompleteHint(this);
        }
        //检查服务端版本信息
        user.version("1",this);
        LoginChecker.getInstance(this).start();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Log.i("RRL","->screenWidth:"+dm.widthPixels+",screenHeight:"+dm.heightPixels);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so a logged-out user is sent to login each time.
        if(!isLogin()){
            startActivity(LoginAty.class,null);
        }
    }
    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_student;
    }
    @Override
    protected int setFragmentContainerViewById() {
        return R.id.fgt_content;
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isJpush=intent.getBooleanExtra("isJpush",false);
        if(isJpush){
            // Clicking the button checks it, which fires onCheckedChanged and swaps in
            // CommunityFgt.
            rb_community.performClick();
        }
    }
    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        JPushInterface.init(getApplicationContext());
        // The alias is set only when user info exists, and it uses the stored account.
        if(getUserInfo()!=null){
            //设定极光推送Alias标识
            JPushInterface.setAlias(getApplicationContext(), UUID.randomUUID().variant(),getUserInfo().get("account"));
        }
        // Resumes push when it is not connected, for example after stopPush ran in an earlier
        // onDestroy.
        if(!JPushInterface.getConnectionState(getApplicationContext())){
            JPushInterface.resumePush(getApplicationContext());
        }
    }
    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String,String> result= JsonParser.parseJSONObject(response.body());
        String  code=result.get("code");
        String  msg=result.get("msg");
        // A code of "0" means success; any other code shows the server message as a toast.
        if(code.equals("0")){
            // Only version replies are handled; other successful replies are ignored.
            if(response.url().contains("version")){
                List<Map<String,String>> data= JsonParser.parseJSONArray(result.get("data"));
                // An empty data list leaves nothing to compare, so no dialog is shown.
                if(ListUtils.getSize(data)==0){return;}
                Map<String,String> datum=data.get(0);
                String appVersion=datum.get("appVersion");
                String appPath=datum.get("appPath");
                String appDescribe=datum.get("appDescribe");
                // An empty version becomes "0", which no local version is lower than, so no update
                // is offered.
                appVersion=appVersion.equals("")?"0":appVersion;
                //version为后台返回版本号，VersionCode为本地版本号
                boolean isUpdate;
                // Dotted versions are compared as digits with the dots removed, e.g. local "1.2.3"
                // becomes 123 and server "1.3.0" becomes 130, which offers an update. Plain
                // numbers are compared with the local version code instead.
                if(appVersion.contains(".")){
                    isUpdate= Integer.parseInt(App.getVersionName(this).replace(".",""))<Integer.parseInt(appVersion.replace(".",""));
                }else {
                    isUpdate= App.getVersionCode(this)< Integer.parseInt(appVersion);
                }
                if(isUpdate){
                    MainDialog.showUpdate(this,appDescribe,appPath);
                }

            }
        }else {
            showToast(msg);
        }
    }
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedID) {
        // Any id outside these three cases leaves the current fragment in place.
        switch (checkedID){
            case R.id.rb_study:
                addFragment(StudyFgt.class,null);
                break;
            case R.id.rb_community:
                addFragment(CommunityFgt.class,null);
                break;
            case R.id.rb_mine:
                addFragment(MineFgt.class,null);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JPushInterface.stopPush(getApplicationContext());
    }
}
