package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.MrRequestBuilder;
import com.norvalia.InterfaceLib.NewsCallback;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the news lines (GNL) into the static newsList, which the news screen shows, and hands the
 * listener the lines joined into one ticker text ("line one..line two.."). The caller opens and
 * closes the progress itself.
 */
public class NewsListTask extends SoapRequest {
    public static ArrayList<String> newsList = new ArrayList<>();
    private final NewsCallback listener;

    public NewsListTask(Context context, NewsCallback listener) {
        super(context);
        this.listener = listener;
    }

    public void request(String action) {
        post(action, MrRequestBuilder.buildNewsListQuery(), false);
    }

    @Override
    void onReply(JSONObject mrResp) throws Exception {
        ArrayList<String> lines = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        for (JSONObject row : rows(mrResp)) {
            lines.add(row.getString("NEWS"));
            text.append(row.getString("NEWS")).append("..");
        }
        newsList = lines;
        listener.onResponse(text.toString());
    }
}
