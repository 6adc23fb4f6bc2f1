/*
 * Pairs an image address with a click target, plus separate showUrl and openURL values, and can be
 * built from two strings, a JSON object or a Parcel. Only url and link travel through
 * writeToParcel and the Parcel constructor, so showUrl and openURL are null on a copy rebuilt from
 * a parcel.
 */
package cn.branonex.transfer.model.welfare;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickableImage implements Parcelable {
	
	private String url;
	private String link;
        private String showUrl;     //用于客户端认证展示使用
        private String openURL;     //用于客户端点击具体内容使用


	public ClickableImage(String url, String link) {
		this.url = url;
		this.link = link;
	}
	
	/**
	 * optString yields an empty string for a missing key, so all four fields are non-null after
	 * this constructor.
	 */
	public ClickableImage(JSONObject json) throws JSONException{
		this.url = json.optString("url");
		this.link = json.optString("link");

                this.showUrl = json.optString("showUrl");
                this.openURL = json.optString("openURL");
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getLink() {
		return link;
	}

        public String getShowUrl() {
                return showUrl;
        }

        public String getOpenURL() {
                return openURL;
        }

       public void setShowUrl(String s){
           this.showUrl = s;
       }

       public void setOpenURL(String s){
           this.openURL = s;
       }
	
	public ClickableImage(Parcel in) {
		// Reads url, then link, the same order writeToParcel writes them.
		url = in.readString();
		link = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(link);
	}
	
	public static final Parcelable.Creator<ClickableImage> CREATOR = new Parcelable.Creator<ClickableImage>() {
        public ClickableImage createFromParcel(Parcel in) {
            return new ClickableImage(in);
        }

        public ClickableImage[] newArray(int size) {
            return new ClickableImage[size];
        }
    };

}
