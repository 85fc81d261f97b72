/*
 * Runs the real-name registration step: it collects a name, an optional referrer code (typed or
 * filled in from a scan result) and a province, city and county, then sends a registration request
 * and, once that succeeds, logs in and opens the main screen. On creation it checks GPS and reads
 * the last known location into tvlatlon. Later location updates are geocoded into tvSheng until a
 * province is picked. Each region row fetches its list with GetProvinceRunner on the first tap.
 * onEventRunEnd stores the list and clicks the row again to open the ChoseAddress picker, whose
 * choices feed the region id that doRegister sends.
 */
package com.garrenex.mrobot2.ui.guide;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.widget.XDialog;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.guide.DialogAdapter;
import com.garrenex.mrobot2.dialog.ChoseAddress;
import com.garrenex.mrobot2.httprunner.GetProvinceRunner;
import com.garrenex.mrobot2.httprunner.GetTokenRunner;
import com.garrenex.mrobot2.httprunner.UserLoginRunner;
import com.garrenex.mrobot2.httprunner.UserRegRunner;
import com.garrenex.mrobot2.ui.base.SweepCodeActivity;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.utils.Constants;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

/**
 * 实名认证
 *
 */
public class RegisterTwoActivity_16081801 extends XBaseActivity {
    //实名认证
    @ViewInject(R.id.etName)
    private EditText etUserName;
    /**
     * tvSheng holds the chosen province name, the geocoded admin area or a coordinate/error text.
     */
    @ViewInject(R.id.tvSheng)
    private TextView tvSheng;
    /**
     * City picker text, reset to the "市" placeholder whenever a new province is picked.
     */
    @ViewInject(R.id.tvShi)
    private TextView tvShi;
    @ViewInject(R.id.tvXian)
    private TextView tvXian;
    /**
     * City row container, made visible only when the picked province has HasChild equal to 1.
     */
    @ViewInject(R.id.vShi)
    private View vShi;
    /**
     * County row container, hidden on every province pick and shown only when the picked city has
     * HasChild equal to 1.
     */
    @ViewInject(R.id.vXian)
    private View vXian;
    /**
     * Shows the last known coordinates written by updateToNewLocation.
     */
    @ViewInject(R.id.tvlatlon)
    private TextView tvlatlon;

    @ViewInject(R.id.tvsubmit)
    private TextView tvsubmit;
    @ViewInject(R.id.etRCodeNum)
    private EditText etRCodeNum;
    @ViewInject(R.id.ivRegSweep)
    private ImageView ivRegSweep;

    /**
     * Stays null until a level "1" get_province response arrives; while it is null, tapping
     * tvSheng starts a fetch instead of opening the picker.
     */
    private List<Map<String, Object>> mProvinceList;
    /**
     * Position of the chosen province, passed to DialogAdapter as the selected row; -1 means none
     * is chosen yet.
     */
    private int pIndex = -1;
    /**
     * Once this is non-empty, updateWithNewLocation stops writing into tvSheng.
     */
    private String provId;
    private String provName;
    /**
     * Set back to null on each province pick, so the next tap on tvShi fetches cities for the new
     * provId.
     */
    private List<Map<String, Object>> mCityList;
    /**
     * Chosen city position, with -1 meaning none; it is reset together with dIndex when the
     * province changes.
     */
    private int cIndex = -1;
    private int dIndex = -1;
    private String cityId;
    private String distId;
    private String cityName;
    private String distName;
    /**
     * Set back to null on each city pick, so counties are fetched again for the new cityId.
     */
    private List<Map<String, Object>> mXianList;
    /**
     * The picker currently open; dismissDialog closes it and clears this field.
     */
    private XDialog dialog;
    private DialogAdapter adapter;
    GeoCoder mSearch = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_register);
        this.mAutoMusic = false;
        // Paired with the unregister calls in onDestroy for the same two fields.
        registerEditTextInputManager(etUserName);
        registerEditTextInputManager(etRCodeNum);
        //定位
        openGPSSettings();//开启定位服务
        getLocation();//获取位置信息
    }

    //检查是否开启GPS
    private void openGPSSettings() {
        LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // With GPS already on, only a confirmation toast is shown.
        if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, "GPS模块正常", Toast.LENGTH_SHORT).show();
            return;
        } else {
            Toast.makeText(this, "请开启GPS！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Request code 0 falls through onActivityResult, which handles only 30, so coming back
            // from settings changes nothing.
            startActivityForResult(intent, 0); //此为设置完成后返回到获取界面
        }
    }


    //获取Location Provider
    private void getLocation() {
        //获取地理位置管理器
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // 查找到服务信息
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗

        // Passing true limits the choice to enabled providers; the result can be null, and then no
        // location is read and no listener is registered.
        String provider = locationManager.getBestProvider(criteria, true); // 获取最合适的已开启定位服务
        Log.i("Location", "provider=" + provider);
        //判断是否拥有权限
        //true:有权限   false:没有权限
        if (provider != null && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            // Reached only with a provider and at least one of the fine or coarse location
            // permissions granted; otherwise tvlatlon is never updated here.
            Location location = locationManager.getLastKnownLocation(provider); // 获取最近一次的位置

            // A null last-known location shows the "无法获取地理信息" text. The listener below then gets
            // updates at most every 100 000 ms (100 s) or after 500 m of movement, and it writes
            // into tvSheng rather than tvlatlon.
            updateToNewLocation(location);
            //设置监听器，自动更新的最小时间为间隔N秒(1秒为1*1000，这样写主要为了方便)或最小位移变化超过N米
            locationManager.requestLocationUpdates(provider, 100 * 1000, 500, locationListener);
        }
    }

    // 显示地理位置经度和纬度信息
    private void updateToNewLocation(Location location) {
        TextView tv_location = (TextView) findViewById(R.id.tvlatlon);
        Log.i("Location", "Location--------------------------------begin");
        if (location != null) {
            Log.i("Location", "Location---------------------------------x1");
            double latitude = location.getLatitude();

            double longitude = location.getLongitude();
            tv_location.setText("维度：" + latitude + "\n经度" + longitude);
            Log.i("Location", "维度：" + latitude + "经度" + longitude);
        } else {
            Log.i("Location", "Location---------------------------------x2");
            tv_location.setText("无法获取地理信息");
            Log.i("Location", "无法获取地理信息1");
        }
    }

    /**
     * Unlike updateToNewLocation, this writes into tvSheng, the province picker text, until a
     * province is picked in the dialog.
     */
    private void updateWithNewLocation(Location location) {
        // Keeps a province picked in the dialog from being overwritten by a later location fix.
        if (!TextUtils.isEmpty(provId)) {
            return;
        }
        tvSheng = (TextView) findViewById(R.id.tvSheng);
        String latLongString = "";
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            // Default text, kept when geocoding gives nothing. For example, lat 30.5 and lng 114.3
            // with no geocoder result leave "纬度:30.5\n经度:114.3".
            latLongString = "纬度:" + lat + "\n经度:" + lng;
            Log.i("Location", "latLongString=" + latLongString);
        } else {
            latLongString = "无法获取地理信息";
            Log.i("Location", "latLongString=无法获取地理信息2");
        }
        Geocoder ge = new Geocoder(RegisterTwoActivity_16081801.this);
        //显示：获取国家，省份，城市等信息
        List<Address> addList = null;
        if (location != null) {
            try {
                // Asks for at most one address; an IOException leaves addList null, so the
                // coordinate text stays.
                addList = ge.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (addList != null && addList.size() > 0) {
            Log.i("Location", "Location---------------------------------1");
            // Each address overwrites latLongString, so the last one's admin area wins; with a
            // limit of one, that is the single result.
            for (int i = 0; i < addList.size(); i++) {
                Log.i("Location", "Location---------------------------------2");
                Address ad = addList.get(i);
                latLongString = ad.getAdminArea();
                Log.i("Location", "Location---------------------------------3latLongString=" + latLongString);
            }
        }
        Log.i("Location", "Location---------------------------------4latLongString=" + latLongString);
        tvSheng.setText(latLongString);
    }

    /**
     * Only onLocationChanged and onProviderDisabled do anything; a disabled provider passes null,
     * which shows the "无法获取地理信息" text unless a province has already been picked.
     */
    private final LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            updateWithNewLocation(location);

        }

        public void onProviderDisabled(String provider) {
            updateWithNewLocation(null);

        }

        public void onProviderEnabled(String provider) {

        }

        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {

        }
    };


    @Override
    protected void onDestroy() {
        unRegisterEditTextInputManager(etUserName);
        // After the input managers, the location listener registered in getLocation is removed, so
        // updateWithNewLocation no longer runs once the activity is destroyed.
        unRegisterEditTextInputManager(etRCodeNum);
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
        super.onDestroy();
    }

    private void doRegister() {
        // The mobile number, password and SMS code come from the extras "Mobile", "password" and
        // "SMSCode" of the launching intent; the name and referrer come from the fields.
        Intent intent = getIntent();
        String acount = etUserName.getText().toString().trim();
        String referrer = etRCodeNum.getText().toString().trim();
        String moble = intent.getStringExtra("Mobile");
        String passworld = intent.getStringExtra("password");
        String smsmassage = intent.getStringExtra("SMSCode");
        // Priority is distId, then cityId, then provId; distId is only looked at when
        // cityId is set.
        String regionCode = provId;
        // Example: provId "11", cityId "1101" and distId null give "1101"; provId "11" with cityId
        // null and distId "110101" gives "11".
        if (!TextUtils.isEmpty(cityId)) {
            regionCode = cityId;
            if (!TextUtils.isEmpty(distId)) {
                regionCode = distId;
            }
        }
        //获取accessToken
        if (!AppDroid.isAccessTokenValid()) {
            // When the cached access token is not valid, a token request is pushed ahead of the
            // registration request.
            pushEvent(new GetTokenRunner());
        }
        // The outcome comes back through onEventRunEnd under R.id.user_reg.
        pushEventEx(true, getString(R.string.now_register),
                new UserRegRunner(acount, moble, passworld,regionCode, referrer, smsmassage), this);
    }

    /**
     * 禁止字符的输入
     *
     * @param str
     * @return
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // Matches every character that is not an ASCII letter, an ASCII digit or a CJK ideograph
        // in U+4E00 to U+9FA5.
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";  //这里是要输入禁止的输入的字符串
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Strips the matches and trims, so "张三 abc!" becomes "张三abc"; a null str makes matcher
        // throw.
        return m.replaceAll("").trim();
    }

    @OnClick({R.id.tvsubmit, R.id.ivRegSweep, R.id.tvSheng, R.id.tvShi, R.id.tvXian})
    public void onUiClick(View view) {
        switch (view.getId()) {
            case R.id.ivRegSweep:
                SweepCodeActivity.launch(this);
                break;
            case R.id.tvSheng:
                // On the first tap the fetch runs, and the get_province handler calls performClick
                // again so that this same branch then opens the picker.
                if (mProvinceList == null) {
                    pushEventEx(true, "", new GetProvinceRunner(true, "1", ""), this);
                } else {
                    dismissDialog();
                    dialog = new ChoseAddress(this);
                    adapter = new DialogAdapter(this, 1, pIndex, onItemClickListener);
                    ((ChoseAddress) dialog).setAdapter(adapter);
                    if (mProvinceList != null) {
                        adapter.setData(mProvinceList);
                    }
                    dialog.show();
                }
                break;
            case R.id.tvShi:
                if (mCityList == null) {
                    // Fetches level "2" for whatever provId holds at the time of the tap.
                    pushEventEx(true, "", new GetProvinceRunner(true, "2", provId), this);
                } else {
                    dismissDialog();
                    dialog = new ChoseAddress(this);
                    adapter = new DialogAdapter(this, 2, cIndex, onItemClickListener);
                    ((ChoseAddress) dialog).setAdapter(adapter);
                    adapter.setData(mCityList);
                    dialog.show();
                }
                break;
            case R.id.tvXian:
                if (mXianList == null) {
                    // Fetches level "3" for the current cityId.
                    pushEventEx(true, "", new GetProvinceRunner(true, "3", cityId), this);
                } else {
                    dismissDialog();
                    dialog = new ChoseAddress(this);
                    adapter = new DialogAdapter(this, 3, dIndex, onItemClickListener);
                    ((ChoseAddress) dialog).setAdapter(adapter);
                    adapter.setData(mXianList);
                    dialog.show();
                }
                break;
            case R.id.tvsubmit:
                // Checks run in order: empty, trimmed length over 20, then any character that
                // stringFilter would remove. For example, "Tom Lee" filters to "TomLee", which
                // differs, so the unknown_world warning shows.
                String et = etUserName.getText().toString();
                String filter = stringFilter(et.toString());
                if (TextUtils.isEmpty(etUserName.getText().toString())) {
                    CustomToast.showWorningToast(RegisterTwoActivity_16081801.this, getString(R.string.input_name));
                } else if (etUserName.getText().toString().trim().length() > 20) {
                    CustomToast.showWorningToast(RegisterTwoActivity_16081801.this, getString(R.string.username_20));
                } else if (!et.equals(filter)) {
                    CustomToast.showWorningToast(RegisterTwoActivity_16081801.this, getString(R.string.unknown_world));
                } else {
                    // The progress dialog is shown here, before doRegister pushes its requests.
                    showProgressDialog(null, R.string.now_register);//提交数据给服务器请求验证
                    doRegister();
                }
                break;

        }
    }

    /**
     * Type 1, 2 and 3 are the province, city and county levels, matching the level passed to
     * DialogAdapter in onUiClick.
     */
    private DialogAdapter.onItemClickListener onItemClickListener = new DialogAdapter.onItemClickListener() {

        @Override
        public void onItemClickListener(int pos, int type, Map<String, Object> itemMap) {
            dismissDialog();
            if (type == 1) {
                pIndex = pos;
                provId = JsonUtil.getItemString(itemMap, "RegionId");
                provName = JsonUtil.getItemString(itemMap, "Name");
                // Clears the city and county choices so that doRegister cannot send an id from the
                // old province; the county row is hidden until a city with children is picked.
                mCityList = null;
                cIndex = dIndex = -1;
                cityId = null;
                cityName = null;
                distId = null;
                distName = null;
                tvSheng.setText(provName);
                tvShi.setText("市");
                tvXian.setText("县");
                vXian.setVisibility(View.GONE);
                // Without children the city row stays hidden, and the province id alone becomes
                // the region code.
                if (JsonUtil.getItemInt(itemMap, "HasChild") == 1) {//有市
                    vShi.setVisibility(View.VISIBLE);
                } else {
                    vShi.setVisibility(View.GONE);
                }
            } else if (type == 2) {
                cIndex = pos;
                cityId = JsonUtil.getItemString(itemMap, "RegionId");
                cityName = JsonUtil.getItemString(itemMap, "Name");
                // Clears any county from the previous city and forces a fresh county fetch.
                mXianList = null;
                dIndex = -1;
                distId = null;
                distName = null;
                tvShi.setText(cityName);
                tvXian.setText("县");
                if (JsonUtil.getItemInt(itemMap, "HasChild") == 1) {//有县
                    vXian.setVisibility(View.VISIBLE);
                } else {
                    vXian.setVisibility(View.GONE);
                }
            } else if (type == 3) {
                dIndex = pos;
                distId = JsonUtil.getItemString(itemMap, "RegionId");
                distName = JsonUtil.getItemString(itemMap, "Name");
                tvXian.setText(distName);
            }

        }
    };


    @Override
    public void dismissDialog() {
        super.dismissDialog();
        // super.dismissDialog runs first; the picker is closed and nulled only when it exists and
        // is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.user_reg:
                if (event.isSuccess()) {
                    // After a success message, a login is started with the first three request
                    // params and the user type from Constants, and it is handled in the user_login
                    // case.
                    CustomToast.showRightToast(this, event.getMessage("恭喜您已成功注册"));
                    this.showProgressDialog("", "正在登陆...");
                    this.pushEventEx(false, "", new UserLoginRunner((String) event.getParamsAtIndex(0),
                            (String) event.getParamsAtIndex(1), (String) event.getParamsAtIndex(2), Constants.getUserType()), this);
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("注册失败"));
                }
                break;
            case R.id.get_province: {
                if (event.isSuccess()) {
                    JSONObject json = (JSONObject) event.getReturnParamsAtIndex(0);
                    // Acts only when the first param is true, which every GetProvinceRunner call
                    // in onUiClick passes; the second param picks the level "1", "2" or "3".
                    if (event.getParamsAtIndex(0) != null && (Boolean) event.getParamsAtIndex(0)) {
                        if ("1".equalsIgnoreCase((String) event.getParamsAtIndex(1))) {//加载省数据
                            mProvinceList = (List<Map<String, Object>>) JsonUtil
                                    .jsonToList(json.optJSONArray("data").toString());
                            if (mProvinceList != null) {
                                // Clicks the row again; now that the list is set, onUiClick opens
                                // the picker instead of fetching.
                                tvSheng.performClick();
                            }
                            return;
                        } else if ("2".equalsIgnoreCase((String) event.getParamsAtIndex(1))) {//加载市
                            mCityList = (List<Map<String, Object>>) JsonUtil
                                    .jsonToList(json.optJSONArray("data").toString());
                            if (mCityList != null) {
                                tvShi.performClick();
                            }
                            return;
                        } else if ("3".equalsIgnoreCase((String) event.getParamsAtIndex(1))) {//县
                            mXianList = (List<Map<String, Object>>) JsonUtil
                                    .jsonToList(json.optJSONArray("data").toString());
                            if (mXianList != null) {
                                tvXian.performClick();
                            }
                            return;
                        }

                    }
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("请重试"));
                }
                break;
            }
            case R.id.user_login: {
                if (event.isSuccess()) {
                    JSONObject jobj = (JSONObject) event.getReturnParamsAtIndex(0);
                    CustomToast.showRightToast(this, event.getMessage("登陆成功"));
                    MainActivity.launch(this, MainActivity.class);
                    // Fires login_back, which SelectVersionAvtivity listens for and finishes on
                    // when it succeeds, before this screen finishes too.
                    runEvent(R.id.login_back);
                    finish();
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("登陆失败，请重试"));
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 30 with RESULT_OK is handled; a non-empty "qr_code" extra fills the
        // referrer field and puts the cursor at its end.
        if (resultCode == RESULT_OK && requestCode == 30) {
            String result = data.getStringExtra("qr_code");
            if (!TextUtils.isEmpty(result)) {
                etRCodeNum.setText(result);
                etRCodeNum.setSelection(result.length());
            }
        }
    }

}
