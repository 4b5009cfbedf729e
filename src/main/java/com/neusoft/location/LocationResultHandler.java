/*
 * Runs on the main looper and acts only on what 4660, which LocationTask posts once a result has a
 * non-null code. It reads the city from the helper's shared locationResult, passes it to the
 * caller's Handler, saves it in ReaderPreferences and broadcasts success.
 */
package com.neusoft.location;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.preferences.ReaderPreferences;

/**
 * 定位结果处理类
 */
final class LocationResultHandler extends Handler {
    final LocationHelper owner;
    public LocationResultHandler(LocationHelper owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 4660) {
            String cityCode = this.owner.locationResult.d();
            String cityName = this.owner.locationResult.f();
            // Any code without the 510 prefix is replaced, e.g. 110000 becomes 510100 with 成都,
            // while a code such as 510104 keeps its own name.
            if (!cityCode.startsWith("510")) {
                // 代码不以510开头时使用默认城市成都
                cityCode = "510100";
                cityName = "成都";
            }

            if (this.owner.callback != null) {
                // The forwarded message keeps what 0, so receivers must read the bundle keys
                // location_city_code and location_city_name.
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                data.putString("location_city_code", cityCode);
                data.putString("location_city_name", cityName);
                msg.setData(data);
                this.owner.callback.sendMessage(msg);
            }

            ReaderPreferences.initPreferences(LocationHelper.context);
            ReaderPreferences.setLocationCityCode(cityCode);
            ReaderPreferences.setLocationCityName(cityName);
            ReaderPreferences.commitPrefs();
            LocationHelper.context.sendBroadcast(new Intent("LOCATION_SUCCESScom.solritra.client"));

        }

        super.handleMessage(message);
    }
}
