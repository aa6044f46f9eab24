package com.belnorex.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.belnorex.utils.PrefsHelper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位服务: 取得位置后保存经纬度, 以及 Geocoder 解析出的城市和省份, 然后结束.
 */
public class LocationService extends Service {
    private static final String CHANNEL_ID = "location";
    private static final int NOTIFICATION_ID = 1001;

    private LocationManager mLocationManager;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLocationManager.removeUpdates(this);
            saveLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
        startLocation();
        return START_NOT_STICKY;
    }

    @SuppressLint("NewApi")
    private void startForegroundNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "定位", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle("正在定位")
                .build();
        startForeground(NOTIFICATION_ID, notification);
    }

    @SuppressLint("MissingPermission")
    private void startLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return;
        }
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 先取 GPS 的最后位置, 没有再取网络的
        Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            saveLocation(location);
            return;
        }
        // 没有最后位置时等待一次定位结果
        String provider = null;
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        if (provider == null) {
            stopSelf();
            return;
        }
        mLocationManager.requestLocationUpdates(provider, 0, 0, mLocationListener, Looper.getMainLooper());
    }

    /**
     * 保存经纬度; 城市和省份由 Geocoder 在子线程中解析, 解析不到则保留原值
     */
    private void saveLocation(final Location location) {
        PrefsHelper.getInstance().saveData(PrefsHelper.KEY_LOCATION_LATITUDE, String.valueOf(location.getLatitude()));
        PrefsHelper.getInstance().saveData(PrefsHelper.KEY_LOCATION_LONGITUDE, String.valueOf(location.getLongitude()));
        if (!Geocoder.isPresent()) {
            stopSelf();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        if (!TextUtils.isEmpty(address.getLocality())) {
                            PrefsHelper.getInstance().saveData(PrefsHelper.KEY_LOCATION_CITY, address.getLocality());
                        }
                        if (!TextUtils.isEmpty(address.getAdminArea())) {
                            PrefsHelper.getInstance().saveData(PrefsHelper.KEY_LOCATION_PROVINCE, address.getAdminArea());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        stopSelf();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        super.onDestroy();
    }
}
