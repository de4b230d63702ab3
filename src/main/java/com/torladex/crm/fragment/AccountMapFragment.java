/*
 * Shows a Baidu map that moves to the device's position once and marks each Account that has
 * stored coordinates. onCreateView sets up the map first, then starts the location client, then
 * queries Bmob, so the location listener and the query callback can both draw on baiduMap. The
 * location listener pans the camera on its first fix and then stops the client. Each marker
 * carries a Bundle with name, contact and phone, which the marker click listener reads back to
 * fill an info window. onDestroyView stops the client and releases the map view.
 */
package com.torladex.crm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.torladex.crm.R;
import com.torladex.crm.crmApplication;
import com.torladex.crm.entity.Account;
import com.torladex.crm.utils.BmobHttputils;
import com.torladex.crm.utils.BmobJSONParse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AccountMapFragment extends Fragment {

    private MapView mapView;
    private BaiduMap baiduMap;
    View view;
    /**
     * Holds the last query result; it is cleared and refilled on each successful query and only
     * used to build markers.
     */
    private List<Account> accounts;
    private LocationClient client;
    private LocationListener listener;

    public AccountMapFragment() {

    }

    /**
     * Description: 在android中，我们一般通过引用xml的方式将界面布局展现出来，通过inflate方法，
     * 将我们指定的布局文件跟父容器关联，供其使用
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initBaiduMap must run before getLocation and getNearByAccount, because both of their
        // callbacks use baiduMap.
        view = inflater.inflate(R.layout.fragment_accoutmap, null);
        mapView = (MapView) view.findViewById(R.id.bmapView);
        accounts = new ArrayList<Account>();
        initBaiduMap();
        getLocation();
        getNearByAccount();
        return view;
    }

    /**
     * Leaving the map ends the location request and releases the map view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        client.stop();
        mapView.onDestroy();
    }
    
    public void initBaiduMap(){
        //初始化百度地图
       baiduMap = mapView.getMap();
       // Zoom is held between levels 17 and 21, with 21 passed as the maximum and 17 as the
       // minimum.
       baiduMap.setMaxAndMinZoomLevel(21.0f,17.0f);
       baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                isShowInfoWindow =! isShowInfoWindow;
                //获取标记存储的bundle属性
                Bundle bundle = marker.getExtraInfo();
                // Every marker from getNearByAccount carries a bundle; a marker without one gets
                // no window, but the click is still reported as handled.
                if(bundle!=null){
                    //加载自定义的标记布局
                    View infoView = getActivity().getLayoutInflater().inflate(R.layout.baidumap_marker_layout, null);
                    TextView  tvName = (TextView) infoView.findViewById(R.id.baidumap_account);
                    TextView  tvContact = (TextView) infoView.findViewById(R.id.baidumap_contact);
                    TextView  tvPhone = (TextView) infoView.findViewById(R.id.baidumap_phone);
                    tvName.setText(bundle.getString("name"));
                    tvContact.setText(bundle.getString("contact"));
                    tvPhone.setText(bundle.getString("phone"));
                    
                    InfoWindow infoWindow = new InfoWindow(infoView, marker.getPosition(), -30);
                    // Hiding first keeps at most one info window open, so tapping a second marker
                    // moves the window instead of adding another.
                    baiduMap.hideInfoWindow();
                    baiduMap.showInfoWindow(infoWindow);
                }  
                return true;
            }
        });
    }
    
    public void getLocation(){
        //定位客户端的设置  百度开发文档
          client  = new LocationClient(crmApplication.context); //声明一个定位客户端
          listener = new LocationListener();   //自定义定位监听器
          LocationClientOption option = new LocationClientOption();
          option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //定位模式 高精度
          // bd09ll gives latitude and longitude in Baidu's own coordinate system, the one the
          // Baidu map draws in.
          option.setCoorType("bd09ll");  //gcj02 国测局加密算法      wgs84标准
          // Asks for a fix every 1000 ms, but the listener stops the client after its first
          // result, so in practice one result drives the map.
          option.setScanSpan(1000);   //重复定位间隔 ms
          option.setIsNeedAddress(true); //提供位置信息  显示地址
          option.setOpenGps(true);   //开启gps
          option.setLocationNotify(true);
          option.setIsNeedLocationDescribe(true);//可选 具体位置的语义化描述
          option.setIsNeedLocationPoiList(true);  //可选 附近兴趣点
          option.setIgnoreKillProcess(true); //可选 定位SDK内部是一个service服务
          option.SetIgnoreCacheException(false);
          option.setEnableSimulateGps(false);//可选 不使用模拟gps产生的位置信息
          client.setLocOption(option);    //将配置信息设置到定位客户端
          client.registerLocationListener(listener); //注册以上的监听器
          client.start();      //开始定位
    }
    
    public class  LocationListener implements BDLocationListener{
        @Override
        public void onReceiveLocation(BDLocation location) {
            //bdlocation 定位结果对象
            //获取定位结果码
            int locType = location.getLocType();
            //判断定位是否成功
            if(locType==BDLocation.TypeGpsLocation||locType==BDLocation.TypeNetWorkLocation||locType==BDLocation.TypeOffLineLocation){
                 //定位成功，将地图移动到当前位置
                 double lat = location.getLatitude();   //纬度
                 double lng = location.getLongitude(); //经度
                 //根据经纬度生成地图状态更新对象
                 MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(lat,lng));
                 baiduMap.animateMapStatus(msu);
            }else{  //定位失败
                // Reached for any result type other than GPS, network or offline, the three
                // treated as a fix; the map then stays where it is.
                Toast.makeText(crmApplication.context, "无法定位，稍后重试", Toast.LENGTH_SHORT).show();
            }
            // Stops after the first result whether or not it was a fix, so a failed attempt is not
            // retried until the view is created again.
            if(client.isStarted()){
                client.stop(); //结束定位
            }
        }
    }
    
    //查询有经纬度的客户并标注到地图上
    public void getNearByAccount(){
        BmobQuery<Account> query = new BmobQuery<Account>("Account");  //声明一个高级云端查询对象
        // Both conditions must hold, so only records having both lat and lng fields come back; the
        // query sets no limit or order of its own.
        query.addWhereExists("lat"); //查询包含纬度的记录
        query.addWhereExists("lng");
        query.include("contactId[name|objectId]"); //带出主联系人名称，点击标记时显示
        Log.i("tedu","getNearByAccount------1");
        BmobHttputils.query(getActivity() ,query, new BmobHttputils.QueryCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                try {
                    accounts.clear();
                    accounts.addAll(BmobJSONParse.ParseAccounts(jsonArray));
                    //将客户标注到百度地图上
                    for(int i=0;i<accounts.size();i++){
                        Account account = accounts.get(i);
                        // Null or zero coordinates are skipped, so an account stored with lat 0
                        // gets no marker even though the field exists.
                        if(account.getLat()==null||account.getLng()==null||account.getLat()==0||account.getLng()==0)
                            continue;
                        LatLng point = new LatLng(account.getLat(),account.getLng());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker);
                        OverlayOptions options =new MarkerOptions().title(account.getName()).position(point).icon(bitmap);
                        Marker marker = (Marker) baiduMap.addOverlay(options); //获取百度地图标记覆盖物
                        //制作附加信息
                        Bundle bundle = new Bundle();
                        // These keys must match the ones the marker click listener reads when it
                        // fills the info window.
                        bundle.putString("name",account.getName());
                        bundle.putString("phone",account.getPhone());
                        bundle.putString("contact",account.getContactName());
                        marker.setExtraInfo(bundle);   //将客户信息设置为附加信息，用于点击标记时显示
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } 
            }

            @Override
            public void onFailure() {
                Log.i("tedu","AccountMapFragment.客户定位失败");
            }
        },BmobHttputils.ACCOUNT);
    }
     
    private boolean isShowInfoWindow = false;
    
    //利用poi查询附近的客户信息  未使用
    public void showNearByAccount(){
        //查询周边的客户信息
        PoiSearch search = PoiSearch.newInstance();
        // Both result listeners are empty, so whatever this search returns is dropped.
        search.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
            }
            @Override
            public void onGetPoiDetailResult(PoiDetailResult detailResult) {
            }
        });  //百度地图POI附近查询
        PoiNearbySearchOption opt = new PoiNearbySearchOption();
        opt.keyword("");//添加查询条件  空无查询所有
        opt.radius(3000);//3000米左右附近
        search.searchNearby(opt);
    }
}
