package com.dratetia.libraries.clinfo.data.model;

import com.dratetia.libraries.clinfo.model.Video;

import java.util.List;
import java.util.Map;

/**
 * An info article: its ids, title and pictures, how its body is built (content_url of the body, the video of a video article,
 * template with its update time, json values filled into the template; content_type 1 is a video)
 * and the summary of its thread (topic).
 */
public class Topic {

    public String tid;
    public String info_tid;
    public String title;
    public int content_type;
    public String content_url;
    public String template;
    public long template_uptime;
    public Map<String, Object> json;
    public List<String> imgs;
    public List<Video> video;
    public InformationSummary topic;
}
