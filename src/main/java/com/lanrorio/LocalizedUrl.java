package com.lanrorio;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

public class LocalizedUrl implements Serializable {
    private String title;
    private Map<String, String> titles;

    public String getLocalizedUrl() {
        String url = titles.get(Locale.getDefault().getLanguage());
        if(url==null){
            url = title;
        }

        if (url.startsWith("http")) {
            return url;
        }
        return "https://"+url;
    }
}
