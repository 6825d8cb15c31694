/*
 * Posts a request for recommended items at app start and sorts the returned entries into two
 * public lists: type 1 into recommendVideos, any other type into recommendAudios. The request is
 * asynchronous, so the lists exist but stay empty until the success callback runs. If the request
 * fails they stay empty, and readers must allow for that.
 */
package com.valnerex.fabaov2;

import android.app.Application;

import com.cymevan.model.Recommend;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnerex.fabaov2.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application
{
    /**
     * Both lists are created in onCreate before the request is sent, so they are non-null once
     * onCreate has run.
     */
    public List<Recommend> recommendVideos;
    public List<Recommend> recommendAudios;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // 获得推奖内容
        recommendVideos = new ArrayList<Recommend>();
        recommendAudios = new ArrayList<Recommend>();
        RequestParams params = new RequestParams();
        params.put("method", HttpUtil.GetRecommend);
        // The response is read as a JSON object whose "data" array holds objects with id, name,
        // type, imageUrl and video fields.
        HttpUtil.post("http://203.0.113.10:8080/cymevan/android/androidApi?", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, JSONObject arg1)
                    {
                        try
                        {
                            JSONArray datas = arg1.getJSONArray("data");
                            if (datas.length() > 0)
                            {
                                int len = datas.length();
                                for (int i = 0; i < len; i++)
                                {
                                    JSONObject data = (JSONObject) datas.get(i);
                                    Recommend recommend = new Recommend();
                                    recommend.id = data.getInt("id");
                                    recommend.name = data.getString("name");
                                    recommend.type = data.getInt("type");
                                    recommend.imageUrl = data.getString("imageUrl");
                                    recommend.video = data.getString("video");

                                    // Only type exactly 1 counts as video; 0 and every other value
                                    // land in audios.
                                    if (recommend.type == 1)
                                    {
                                        recommendVideos.add(recommend);
                                    }
                                    else
                                    {
                                        recommendAudios.add(recommend);
                                    }
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable arg0, JSONArray arg1)
                    {
                        // There is no retry, so after a failure both lists stay empty for the life
                        // of the process.
                        super.onFailure(arg0, arg1);
                    }
                });
    }
}
