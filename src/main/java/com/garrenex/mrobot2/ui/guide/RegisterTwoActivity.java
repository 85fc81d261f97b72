/*
 * Runs the second registration step. It collects a user name, an optional code (typed or scanned
 * from a QR code) and a province/city/district choice, and sends them with the mobile number,
 * password and SMS code from the launching Intent. Region lists load only when first needed: a
 * click on an empty list starts a GetProvinceRunner, and onEventRunEnd stores the result and
 * clicks the same view again so the picker opens. Choosing a level clears every deeper choice. A
 * successful registration starts a login with that event's parameters, then opens MainActivity and
 * finishes; at startup the device location fills the coordinate and province labels.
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
 * Uses XBaseActivity for the input-manager registration, pushEvent/pushEventEx, progress dialogs
 * and the onEventRunEnd callback that returns runner results here.
 */
public class RegisterTwoActivity extends XBaseActivity {

    @ViewInject(R.id.etName)
    private EditText etUserName;
    @ViewInject(R.id.etRCodeNum)
    private EditText etRCodeNum;
    @ViewInject(R.id.ivRegSweep)
    private ImageView ivRegSweep;
    /**
     * A null list means that level has not been loaded, so a click fetches it instead of opening
     * the picker; mCityList and mXianList are set back to null when a parent level changes, so the
     * next click fetches again with the new parent id.
     */
    private List<Map<String, Object>> mProvinceList;
    private List<Map<String, Object>> mCityList;
	private List<Map<String, Object>> mXianList;

    @ViewInject(R.id.tvSheng)
    private TextView tvSheng;
    @ViewInject(R.id.tvShi)
    private TextView tvShi;
    @ViewInject(R.id.tvXian)
    private TextView tvXian;
    @ViewInject(R.id.tvlatlon)
    private TextView tvlatlon ;
    @ViewInject(R.id.vShi)
    private View vShi;
    @ViewInject(R.id.vXian)
    private View vXian;
    
    /**
     * An empty or null id means nothing is chosen at that level; doRegister uses the ids and
     * location updates check provId.
     */
    private String provName;
    private String provId;
    private String cityName;
    private String cityId;
    private String distName;
    private String distId;
    @ViewInject(R.id.tvsubmit)
    private TextView tvsubmit ;
    /**
     * The value -1 means no row is chosen; each index goes to DialogAdapter when its picker opens
     * and is reset with the deeper ids.
     */
    private int pIndex = -1;
    private int cIndex = -1;
    private int dIndex = -1;

    private XDialog dialog;
    private DialogAdapter adapter;
    GeoCoder mSearch = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_register);
        mAutoMusic = false;
        // Paired with the unregister calls in onDestroy.
        registerEditTextInputManager(etUserName);
        registerEditTextInputManager(etRCodeNum);
        // The settings screen is started for result with request code 0, which onActivityResult
        // does not handle, and getLocation runs at once either way.
        openGPSSettings();
        getLocation();
        
    }

        /**
         * Shows a toast and returns if the GPS provider is on; otherwise asks the user to turn it
         * on and opens the system location settings.
         */
        private void openGPSSettings() {  
        LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);  
        if (alm  
                .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {  
            Toast.makeText(this, "GPS模块正常", Toast.LENGTH_SHORT).show();  
            return;  
        }  
        Toast.makeText(this, "请开启GPS！", Toast.LENGTH_SHORT).show();  
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
        startActivityForResult(intent, 0); // 此为设置完成后返回到获取界面  
  
    }  
  
    /** 
     * 获取GPS 
     */  
    private void getLocation() {  
        //获取location管理者对象  
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);  
        //设置标准  
        Criteria criteria=new Criteria();  
        // getBestProvider(criteria, true) picks only among enabled providers and may return null,
        // which the guard below handles.
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//设置服务的精确度  
        criteria.setAltitudeRequired(false);  
        criteria.setBearingRequired(false);  
        criteria.setCostAllowed(true);//设置允许有花销  
        criteria.setPowerRequirement(Criteria.POWER_LOW);//设置耗电量为低耗电  
        //根据标准选择最佳provider  
        String provider = locationManager.getBestProvider(criteria, true);  
        Log.i("Location", "provider="+provider);
        //获取地理位置信息   
        //如果之前获取过地理位置且没有改变则会一直返回该地理位置信息  
        if (provider != null && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
        	// The cached fix may be null; updateToNewLocation then shows the failure text instead
        	// of coordinates.
        	Location location = locationManager.getLastKnownLocation(provider);  
        	updateToNewLocation(location);
        	// Updates come at most every 100 * 1000 ms (100 s) and after at least 500 m of
        	// movement; they stop when onDestroy removes this listener.
        	locationManager.requestLocationUpdates(provider, 100 * 1000, 500, locationListener);  
        } 
    }  
    //定位改变后的处理  
    private final LocationListener locationListener = new LocationListener() {  
        @Override  
        public void onLocationChanged(Location location) {  
          updateWithNewLocation(location);  
        }  
  
        @Override  
        public void onProviderDisabled(String provider) {  
            updateWithNewLocation(null);  
        }  
  
        @Override  
        public void onProviderEnabled(String provider) {  

        }  
  
        @Override  
        public void onStatusChanged(String provider, int status, Bundle extras) {  
          
        }  
    };  
    
    
    /**
     * Writes coordinates into tvlatlon; the shown code calls it only once, for the cached fix.
     */
    private void updateToNewLocation(Location location) {  
    	
    	TextView tvLatLon = (TextView) findViewById(R.id.tvlatlon);      
    	Log.i("Location", "Location--------------------------------begin");
        if (location != null) {  
            Log.i("Location", "Location---------------------------------x1");
            double latitude = location.getLatitude();  
            double longitude = location.getLongitude();  
            tvLatLon.setText("维度："+latitude+"\n"+"经度"+longitude);
            Log.i("Location", "维度：" + latitude +"经度"  + longitude);    
        } else {  
            Log.i("Location", "Location---------------------------------x2");
            tvLatLon.setText("无法获取地理信息");   
            Log.i("Location", "无法获取地理信息1");    
        }    

    }


    /**
     * This writes into tvSheng until a province is picked in the dialog.
     */
    private void updateWithNewLocation(Location location) {    
        if (!TextUtils.isEmpty(provId)) {
            return;
        }
    	// After the provId guard, the label is still free for a location-based value.
    	tvSheng = (TextView) findViewById(R.id.tvSheng);
        String latLongString;    

        // This text is what remains on the label if reverse geocoding gives no address.
        if (location != null) {    
            double lat = location.getLatitude();    
            double lng = location.getLongitude();    
            latLongString = "纬度:" + lat + "\n经度:"+ lng; 
            Log.i("Location", "latLongString="+latLongString);    
        } else {    
            latLongString = "无法获取地理信息";  
            Log.i("Location", "latLongString=无法获取地理信息2");    
        }    
        
        List<Address> addList = null ; 
        Geocoder ge = new Geocoder(this);  
        if (location != null) {
            try {  
                // Asks for at most 1 address; an IOException leaves addList null, so the
                // coordinate text stays.
                addList = ge.getFromLocation(location.getLatitude(), location.getLongitude(), 1);  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        }

        if (addList != null && addList.size() > 0) {  
            Log.i("Location", "Location---------------------------------1");    
            // Each pass overwrites the text, so the last address's admin area wins; with a limit
            // of 1 only one address comes back.
            for (int i = 0; i < addList.size(); i++) {  
                Log.i("Location", "Location---------------------------------2");    
                Address ad = addList.get(i);  
                latLongString = ad.getAdminArea(); 
                Log.i("Location", "Location---------------------------------3"+"latLongString="+latLongString);    
           }  
        } 
        
        // An empty admin area ("") becomes a fixed default province name; a null value is not
        // replaced.
        if(latLongString != null && latLongString.length()<1){
        	latLongString = "贵州";
        }
        
        
        Log.i("Location", "Location---------------------------------4"+"latLongString="+latLongString);    
        tvSheng.setText(latLongString);    
    }  
    @Override
    protected void onDestroy() {
        // Removing the listener stops location callbacks from updating views after the activity is
        // destroyed.
        unRegisterEditTextInputManager(etUserName);
        unRegisterEditTextInputManager(etRCodeNum);
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
        super.onDestroy();
    }

    /**
     * 注册
     */
    private void doRegister() {

	// Mobile, password and SMS code come from the "Mobile", "password" and "SMSCode" extras and
	// are null if the launching Intent lacks them.
	Intent intent = getIntent();
	String acount = etUserName.getText().toString().trim();
	String referrer = etRCodeNum.getText().toString().trim();
	String moble = intent.getStringExtra("Mobile");
	String passworld = intent.getStringExtra("password");
	String smsmassage = intent.getStringExtra("SMSCode");

	    // The most specific choice wins: district id, else city id, else provId.
	    String regionCode = provId;
	    // Example: province and city chosen, no district, gives cityId; distId is only read once
	    // cityId is set.
	    if (!TextUtils.isEmpty(cityId)) {
		regionCode = cityId;
		if (!TextUtils.isEmpty(distId)) {
		    regionCode = distId;
		}
	    }
	
	// When the stored token is not valid, a token runner is pushed before the registration runner.
	if (!AppDroid.isAccessTokenValid()) {
	    pushEvent(new GetTokenRunner());
	}
	// onEventRunEnd takes the first three parameters of this event for the follow-up login, so the
	// argument order here matters.
	pushEventEx(true, getString(R.string.now_register), new UserRegRunner(acount, moble, passworld, regionCode, referrer,smsmassage), this);
    }
    
    /**
     * 过滤输入框的内容
     */
         public static String stringFilter(String str)throws PatternSyntaxException {     
             // Keeps ASCII letters, digits and CJK ideographs U+4E00 to U+9FA5, removes everything
             // else, then trims; for example "Tom_1" becomes "Tom1".
             String   regEx  =  "[^a-zA-Z0-9\u4E00-\u9FA5]"; 
             Pattern   p   =   Pattern.compile(regEx);       
             Matcher   m   =   p.matcher(str);       
             return   m.replaceAll("").trim();       
         }

    @OnClick({ R.id.tvSheng, R.id.tvShi, R.id.tvXian, R.id.tvsubmit , R.id.ivRegSweep})
    public void onUiClick(View view) {
        switch (view.getId()) {
        case R.id.ivRegSweep://扫二维码
            // The scan result comes back in onActivityResult under
            // SweepCodeActivity.REQUEST_SWEEPCODE.
            SweepCodeActivity.launch(this);
            break;
        case R.id.tvSheng:
            if (mProvinceList == null) {
                // Level "1" with an empty parent id fetches provinces; when the fetch succeeds,
                // this click is repeated and takes the else branch.
                pushEventEx(true, "", new GetProvinceRunner(true, "1", ""), this);
            } else {
                // Closes any open picker first, so only one is shown at a time.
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
                // Level "2" uses provId as the parent; the city row (vShi) is only made visible
                // after a province with children is picked.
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
                // Level "3" uses cityId as the parent, and vXian is only made visible after a city
                // with children is picked.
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

	    // Checks run in order: empty, longer than 20 characters after trimming, then any character
	    // the filter would remove.
	    String et = etUserName.getText().toString();
	    String stringFilter = stringFilter(et.toString());
	    if (TextUtils.isEmpty(etUserName.getText().toString())) {

		CustomToast.showWorningToast(RegisterTwoActivity.this, getString(R.string.input_name));
	    } else if (etUserName.getText().toString().trim().length() > 20) {
		CustomToast.showWorningToast(RegisterTwoActivity.this, getString(R.string.username_20));
	    } else if (!et.equals(stringFilter)) {
	    	CustomToast.showWorningToast(RegisterTwoActivity.this, getString(R.string.unknown_world));
	    } else {
		showProgressDialog(null, R.string.now_register);
		doRegister();
	    }
	break;
        }

    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private DialogAdapter.onItemClickListener onItemClickListener = new DialogAdapter.onItemClickListener() {

        @Override
        public void onItemClickListener(int pos, int index, Map<String, Object> map) {
            // Any pick closes the picker before the chosen level is stored.
            dismissDialog();
            if (index == 1) {
                pIndex = pos;
                provId = JsonUtil.getItemString(map, "RegionId");
                provName = JsonUtil.getItemString(map, "Name");
                // A new province clears the city list, ids, names and indices, so the next city
                // click fetches for this province; the labels go back to their placeholders.
                mCityList = null;
                cIndex = -1;
                dIndex = -1;
                cityId = null;
                cityName = null;
                distId = null;
                distName = null;
                tvSheng.setText(provName);
                tvShi.setText("市");
                tvXian.setText("县");
                vXian.setVisibility(View.GONE);
                // A row without children keeps the next level hidden, so the region code stays at
                // this level.
                if (JsonUtil.getItemInt(map, "HasChild") == 1) {
                    vShi.setVisibility(View.VISIBLE);
                } else {
                    vShi.setVisibility(View.GONE);
                }
            } else if (index == 2) {
                cIndex = pos;
                cityId = JsonUtil.getItemString(map, "RegionId");
                cityName = JsonUtil.getItemString(map, "Name");
                mXianList = null;
                dIndex = -1;
                distId = null;
                distName = null;
                tvShi.setText(cityName);
                tvXian.setText("县");
                // HasChild == 1 shows the district row; otherwise cityId is the deepest id
                // doRegister sends.
                if (JsonUtil.getItemInt(map, "HasChild") == 1) {
                    vXian.setVisibility(View.VISIBLE);
                } else {
                    vXian.setVisibility(View.GONE);
                }
            } else if (index == 3) {
                dIndex = pos;
                distId = JsonUtil.getItemString(map, "RegionId");
                distName = JsonUtil.getItemString(map, "Name");
                tvXian.setText(distName);
            }
        }
    };

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
        case R.id.get_province:
            if (event.isSuccess()) {
                JSONObject object = event.getReturnParamsAtIndex(0);
                // Parameter 1 is compared with the level strings "1", "2" and "3" used when the
                // runners are made.
                if (event.getParamsAtIndex(0) != null && (boolean) event.getParamsAtIndex(0)) {
                    if ("1".equalsIgnoreCase((String) event.getParamsAtIndex(1))) {
                        // The parsed "data" array fills the list; performClick repeats the click,
                        // which now finds a list and opens the picker.
                        mProvinceList = JsonUtil.jsonToList(object.optJSONArray("data").toString());
                        if (mProvinceList != null)
                        	tvSheng.performClick();
                    } else if ("2".equalsIgnoreCase((String) event.getParamsAtIndex(1))) {
                        mCityList = JsonUtil.jsonToList(object.optJSONArray("data").toString());
                        if (mCityList != null)
                        	tvShi.performClick();
                    } else if ("3".equalsIgnoreCase((String) event.getParamsAtIndex(1))) {
                        mXianList = JsonUtil.jsonToList(object.optJSONArray("data").toString());
                        if (mXianList != null)
                        	tvXian.performClick();
                    }
                }
            } else {
                // A failed fetch leaves the list null, so the next click fetches again.
                CustomToast.showWorningToast(RegisterTwoActivity.this, event.getMessage("请重试"));
            }
            break;
        case R.id.user_login:// 登录
            if (event.isSuccess()) {
                JSONObject returnParamsAtIndex = event.getReturnParamsAtIndex(0);
                CustomToast.showRightToast(RegisterTwoActivity.this, event.getMessage("登陆成功"));
                // On login success the main screen opens, login_back is run, and this screen
                // closes.
                MainActivity.launch(this, MainActivity.class);
                runEvent(R.id.login_back);
                finish();
            } else {
                CustomToast.showWorningToast(this, event.getMessage("登陆失败，请重试"));
            }
            break;
	case R.id.user_reg:// 注册

	    // A successful registration starts the login at once, with the user type from Constants.
	    if (event.isSuccess()) {
		CustomToast.showRightToast(RegisterTwoActivity.this, event.getMessage("恭喜您已成功注册"));
		showProgressDialog("", "正在登陆...");
		pushEventEx(false, "", new UserLoginRunner(event.getParamsAtIndex(0), event.getParamsAtIndex(1), event.getParamsAtIndex(2),
			Constants.getUserType()), this);
	    } else {
		CustomToast.showWorningToast(this, event.getMessage("注册失败"));
	    }
	    break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only a successful scan result is handled; request code 0 from the GPS settings screen is
    	// ignored.
    	if (resultCode ==RESULT_OK && requestCode == SweepCodeActivity.REQUEST_SWEEPCODE) {
            String result = data.getStringExtra("qr_code");
        	// An empty scan leaves the field as it was; otherwise the cursor goes to the end of
        	// the new text.
        	if (!TextUtils.isEmpty(result)) {
        		etRCodeNum.setText(result);
        		etRCodeNum.setSelection(result.length());
			}
        }
    }
}
