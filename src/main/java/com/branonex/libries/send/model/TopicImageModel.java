package com.branonex.libries.send.model;

/** A photo of a topic being written: its local path, its description and, once sent, its address. */
public class TopicImageModel {
    public String path;
    public String describe;
    public String successUrl;

    public TopicImageModel() {
    }

    public TopicImageModel(String path) {
        this.path = path;
    }
}
