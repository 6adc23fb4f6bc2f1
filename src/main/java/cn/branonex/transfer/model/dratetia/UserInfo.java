/*
 * Holds one user's profile, social, group-membership and badge data, mostly as strings, and moves
 * it between Android components through Parcel. Display names are resolved on read:
 * getGroup_nickOrBeiz prefers the group nickname, then getBeizName asks CustomApplication for a
 * value mapped to the uid, and finally falls back to nick. Equality and hashing look only at uid,
 * so instances that differ in every other field still count as the same user in sets and maps.
 * writeToParcel and the CREATOR reader must visit the same fields in the same order and with
 * matching types, and the nested Medal type follows the same pairing for its own fields, which
 * UserInfo embeds as a typed list.
 */
package cn.branonex.transfer.model.dratetia;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.branonex.transfer.app.CustomApplication;

import java.util.List;

/**
 * Setters store whatever they are given without checks, and values such as gold, exp and the sex
 * code are kept as strings, so callers parse or compare them themselves.
 */
public class UserInfo implements Parcelable {

    /**
     * The only field equals and hashCode read, the key getBeizName passes to
     * CustomApplication.getMappedValue, and the first value written to the parcel.
     */
    private String uid;
    private String nick;
    private String vip;
    private String vip_expire;
    private String sign;
    private String reg_ip;
    private String reg_time;
    private String reg_openid;
    private String type;//帐号类型
    private String identity;//帐号类型
    private String gold;//金币
    private String topics;
    private String posts;
    private String kernels;
    private String favorites;
    private String exp;//经验
    /**
     * Compared as the exact strings "0" and "1" by isWoman and isMan, so a value stored as "00" or
     * " 1" matches neither.
     */
    private String sex;//0女1为男
    private String avatar;
    private String admires;
    private String gods;
    private String imgs;
    private String forums;
    private int level;//经验等级
    private String ctime;
    private String cartype;//车型id
    private String cityid;
    private String city_name;
    private int is_ban;//是否被封禁
    private String phone;
    private String last_topic_time;
    private String need_exp;
    private String level_up_percent;
    private int driving_years;
    private String wallpaper;//用户个人中心封面
    private int secure_level;
    private String car_name;
    private String carno;
    private int is_manager;
    private int is_helper;
    private float fuel_percent;
    private String fuel_time;
    private int gold_up;
    private int exp_up;
    private String small_logo;
    private String small_logo_h;
    private String small_logo_w;
    private String actCodeNums;
    private String actCodeHint;
    /**
     * Holds a string code, so comparisons with the ADMIN_TYPE_ constants need equals rather than
     * ==; this field is not written to the parcel.
     */
    private String admin_type;
    private int rank;
    //更改车牌次数
    private String change_carnum;
    //是否被禁言
    private int speech_enable;
    //被禁言显示文字
    private String no_speech_hint;

    private String pinyinStr;

    //注册时间自己服务器产生
    private String friend_time;
    /**
     * 好友昵称
     */
    private String name;
    /**
     * 跟随总数
     */
    private String following_total;
    /**
     * 被跟随数
     */
    private String follower_total;
    /**
     * 是否跟随
     */
    private int is_following;
    /**
     * 是否被跟随
     */
    private int is_follower;
    /**
     * 是否黑名单
     */
    private int is_ignore;

    /**
     * isAuth treats only the value 1 as true; 0, 2 or a negative value all give false.
     */
    private int auth;//是否认证车辆
    private String invite_code;//邀请码

    //*****群组用户权限****//
    private int is_son_manager; //是否是子管理员
    private int power; //子管理员权限
    private String reason; // 申请理由 String 未通过 true 申请理由
    private String status; // 申请状态：0是申请中，1是通过，2是未通过 String false 申请状态：
    private String rfu_reason; // 未通过理由 String 未通过 true 未通过理由 仅comment
    /**
     * A separate value from uid; equals and hashCode ignore it, and it is not written to the
     * parcel.
     */
    private String id; //comment/transfer 最后⼀一个id记录的是当前ID，如用于下拉刷新

    private String no; // 车友会编号
    private String prefix; // 车友会首字

    private int group_manage; //转让管理员
    private long last_msg_time;//自己群组置顶时间

    private String group_num; // 群成员数目
    private String act_num; // 拼车未结束数目
    private String act_group_num; // 拼车低于6人数目

    // 管理员新增字段
    private String lat; //车主纬度
    private String lng; //车主经度
    private String birthday; //车主生日
    private String city_fid; //所属同城群
    private String band_fid; //所属品牌群
    private String star_type; //所属星座
    private String last_seven_money;
    private int if_online; //是否在线
    private int wallpaper_num; //空间背景数量
    private int admires_num; //赞数量
    private float win_percent; //赢率
    private int ifadmired; //是否已经点过赞
    /**
     * Public and without accessors, so it is read and set directly; it is not written to the
     * parcel, so a rebuilt copy holds 0.
     */
    public int need_card;
    /**
     * Client-side flag with no parcel write, so a copy rebuilt from a parcel always starts as
     * false.
     */
    private boolean isSelected;
    /**
     * Also absent from the parcel, so it too comes back false after a round trip.
     */
    private boolean isUpdated_bis;

    private String group_nick; // 用户群昵称
    private String order_tag; // 昵称首字母

    private int group_identity; //1为群主2为管理员3为普通会员4为导航猴
    private int is_member; //是否加入了此群
    private String join_time;

    private String popularity; //群热度
    /**
     * 是否需要手机号验证 -1：未知 0：不需要 1： 需要
     */
    public int if_need_phone = -1;
    // 是否加入了车快卡
    private int is_carzone;
    // 是否加入车快卡中车的状态
    private int carzone_car;
    /**
     * Not written to the parcel; a rebuilt copy holds 0L.
     */
    private long remain_time;
    /**
     * 勋章
     */
    private List<Medal> identity_medal;

    // 采纳回答或评论数
    private int adopts;
    // 今日米粒
    private int today;
        // 昨日米粒
    private int yesterday;

    /**
     * Only the identity_medal list is parceled; this single Medal and identity_auth come back as
     * null after a round trip.
     */
    private Medal ask_daren;//提问答人 可以带勋章
    private Medal identity_auth;//身份认证

    //我要悄悄话
    private String word;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isUpdated_bis() {
        return isUpdated_bis;
    }

    public void setUpdated_bis(boolean updated_bis) {
        isUpdated_bis = updated_bis;
    }
    /**
     * Returns the raw nick without the mapped-name lookup that getBeizName applies.
     */
    public String getNick() {
        return nick;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Changing uid changes equals and hashCode, so an instance already stored in a HashSet or used
     * as a HashMap key would no longer be found under its new hash.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * TextUtils.isEmpty is true for both null and a zero-length string, so either result from the
     * lookup falls back to nick, which may itself be null. Example: if the lookup for this uid
     * returns "Alpha", that is returned; if it returns null, nick is returned.
     */
    public String getBeizName() {
        String s = CustomApplication.getMappedValue(uid);
        return TextUtils.isEmpty(s) ? nick : s;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setVip_expire(String vip_expire) {
        this.vip_expire = vip_expire;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getReg_ip() {
        return reg_ip;
    }

    public void setReg_ip(String reg_ip) {
        this.reg_ip = reg_ip;
    }

    public String getReg_time() {
        return reg_time;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public String getReg_openid() {
        return reg_openid;
    }

    public void setReg_openid(String reg_openid) {
        this.reg_openid = reg_openid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public String getKernels() {
        return kernels;
    }

    public void setKernels(String kernels) {
        this.kernels = kernels;
    }

    public String getFavorites() {
        return favorites;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAdmires() {
        return admires;
    }

    public void setAdmires(String admires) {
        this.admires = admires;
    }

    public String getGods() {
        return gods;
    }

    public void setGods(String gods) {
        this.gods = gods;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getForums() {
        return forums;
    }

    public void setForums(String forums) {
        this.forums = forums;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getCartype() {
        return cartype;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public int getIs_ban() {
        return is_ban;
    }

    public void setIs_ban(int is_ban) {
        this.is_ban = is_ban;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getDriving_years() {
        return driving_years;
    }

    public void setDriving_years(int driving_years) {
        this.driving_years = driving_years;
    }

    public String getWallpaper() {
        return wallpaper;
    }

    public void setWallpaper(String wallpaper) {
        this.wallpaper = wallpaper;
    }

    public int getSecure_level() {
        return secure_level;
    }

    public void setSecure_level(int secure_level) {
        this.secure_level = secure_level;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getCarno() {
        return carno;
    }

    public void setCarno(String carno) {
        this.carno = carno;
    }

    public String getLast_topic_time() {
        return last_topic_time;
    }

    public void setLast_topic_time(String last_topic_time) {
        this.last_topic_time = last_topic_time;
    }

    public String getNeed_exp() {
        return need_exp;
    }

    public void setNeed_exp(String need_exp) {
        this.need_exp = need_exp;
    }

    public String getLevel_up_percent() {
        return level_up_percent;
    }

    public void setLevel_up_percent(String level_up_percent) {
        this.level_up_percent = level_up_percent;
    }

    public int getIs_manager() {
        return is_manager;
    }

    public void setIs_manager(int is_manager) {
        this.is_manager = is_manager;
    }

    public int getIs_helper() {
        return is_helper;
    }

    public void setIs_helper(int is_helper) {
        this.is_helper = is_helper;
    }

    public float getFuel_percent() {
        return fuel_percent;
    }

    public void setFuel_percent(float fuel_percent) {
        this.fuel_percent = fuel_percent;
    }

    public String getFuel_time() {
        return fuel_time;
    }

    public void setFuel_time(String fuel_time) {
        this.fuel_time = fuel_time;
    }

    public int getGold_up() {
        return gold_up;
    }

    public void setGold_up(int gold_up) {
        this.gold_up = gold_up;
    }

    public int getExp_up() {
        return exp_up;
    }

    public void setExp_up(int exp_up) {
        this.exp_up = exp_up;
    }

    public String getSmall_logo() {
        return small_logo;
    }

    public void setSmall_logo(String small_logo) {
        this.small_logo = small_logo;
    }

    public String getSmall_logo_h() {
        return small_logo_h;
    }

    public void setSmall_logo_h(String small_logo_h) {
        this.small_logo_h = small_logo_h;
    }

    public String getSmall_logo_w() {
        return small_logo_w;
    }

    public void setSmall_logo_w(String small_logo_w) {
        this.small_logo_w = small_logo_w;
    }

    public String getActCodeNums() {
        return actCodeNums;
    }

    public void setActCodeNums(String actCodeNums) {
        this.actCodeNums = actCodeNums;
    }

    public String getActCodeHint() {
        return actCodeHint;
    }

    public void setActCodeHint(String actCodeHint) {
        this.actCodeHint = actCodeHint;
    }

    public String getAdmin_type() {
        return admin_type;
    }

    public void setAdmin_type(String admin_type) {
        this.admin_type = admin_type;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getChange_carnum() {
        return change_carnum;
    }

    public void setChange_carnum(String change_carnum) {
        this.change_carnum = change_carnum;
    }

    public int getSpeech_enable() {
        return speech_enable;
    }

    public void setSpeech_enable(int speech_enable) {
        this.speech_enable = speech_enable;
    }

    public String getNo_speech_hint() {
        return no_speech_hint;
    }

    public void setNo_speech_hint(String no_speech_hint) {
        this.no_speech_hint = no_speech_hint;
    }

    public String getPinyinStr() {
        return pinyinStr;
    }

    public void setPinyinStr(String pinyinStr) {
        this.pinyinStr = pinyinStr;
    }


    public String getFriend_time() {
        return friend_time;
    }

    public void setFriend_time(String friend_time) {
        this.friend_time = friend_time;
    }

    /**
     * A field separate from nick; neither getBeizName nor getGroup_nickOrBeiz reads it.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFollowing_total() {
        return following_total;
    }

    public void setFollowing_total(String following_total) {
        this.following_total = following_total;
    }

    public String getVip() {
        return vip;
    }

    public String getVip_expire() {
        return vip_expire;
    }

    public String getFollower_total() {
        return follower_total;
    }

    public void setFollower_total(String follower_total) {
        this.follower_total = follower_total;
    }

    public int getIs_following() {
        return is_following;
    }

    public void setIs_following(int is_following) {
        this.is_following = is_following;
    }

    public int getIs_follower() {
        return is_follower;
    }

    public void setIs_follower(int is_follower) {
        this.is_follower = is_follower;
    }

    public int getIs_ignore() {
        return is_ignore;
    }

    public void setIs_ignore(int is_ignore) {
        this.is_ignore = is_ignore;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    /**
     * Reads through getAuth rather than the field, so a subclass overriding getAuth also changes
     * this result.
     */
    public boolean isAuth() {
        return getAuth() == 1;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public int getIs_son_manager() {
        return is_son_manager;
    }

    public void setIs_son_manager(int is_son_manager) {
        this.is_son_manager = is_son_manager;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRfu_reason() {
        return rfu_reason;
    }

    public void setRfu_reason(String rfu_reason) {
        this.rfu_reason = rfu_reason;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getGroup_manage() {
        return group_manage;
    }

    public void setGroup_manage(int group_manage) {
        this.group_manage = group_manage;
    }

    public long getLast_msg_time() {
        return last_msg_time;
    }

    public void setLast_msg_time(long last_msg_time) {
        this.last_msg_time = last_msg_time;
    }

    public String getGroup_num() {
        return group_num;
    }

    public void setGroup_num(String group_num) {
        this.group_num = group_num;
    }

    public String getAct_num() {
        return act_num;
    }

    public void setAct_num(String act_num) {
        this.act_num = act_num;
    }

    public String getAct_group_num() {
        return act_group_num;
    }

    public void setAct_group_num(String act_group_num) {
        this.act_group_num = act_group_num;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity_fid() {
        return city_fid;
    }

    public void setCity_fid(String city_fid) {
        this.city_fid = city_fid;
    }

    public String getBand_fid() {
        return band_fid;
    }

    public void setBand_fid(String band_fid) {
        this.band_fid = band_fid;
    }

    public String getStar_type() {
        return star_type;
    }

    public void setStar_type(String star_type) {
        this.star_type = star_type;
    }

    public String getLast_seven_money() {
        return last_seven_money;
    }

    public void setLast_seven_money(String last_seven_money) {
        this.last_seven_money = last_seven_money;
    }

    public int getIf_online() {
        return if_online;
    }

    public void setIf_online(int if_online) {
        this.if_online = if_online;
    }

    public int getWallpaper_num() {
        return wallpaper_num;
    }

    public void setWallpaper_num(int wallpaper_num) {
        this.wallpaper_num = wallpaper_num;
    }

    public int getAdmires_num() {
        return admires_num;
    }

    public void setAdmires_num(int admires_num) {
        this.admires_num = admires_num;
    }

    public float getWin_percent() {
        return win_percent;
    }

    public void setWin_percent(float win_percent) {
        this.win_percent = win_percent;
    }

    public int getIfadmired() {
        return ifadmired;
    }

    public void setIfadmired(int ifadmired) {
        this.ifadmired = ifadmired;
    }

    public long getRemain_time() {
        return remain_time;
    }

    public void setRemain_time(long remain_time) {
        this.remain_time = remain_time;
    }

    /**
     * Raw value with no fallback; use getGroup_nickOrBeiz when something to display is needed.
     */
    public String getGroup_nick() {
        return group_nick;
    }

    /**
     * Three-step fallback: a non-empty group_nick wins, otherwise getBeizName tries the mapped
     * value for uid, and then nick. Example: group_nick "" with a mapped value "Alpha" returns
     * "Alpha"; group_nick "Beta" returns "Beta" without any lookup.
     */
    public String getGroup_nickOrBeiz() {
        return TextUtils.isEmpty(group_nick) ? getBeizName() : group_nick;
    }

    public void setGroup_nick(String group_nick) {
        this.group_nick = group_nick;
    }

    public String getOrder_tag() {
        return order_tag;
    }

    public void setOrder_tag(String order_tag) {
        this.order_tag = order_tag;
    }

    public int getGroup_identity() {
        return group_identity;
    }

    public void setGroup_identity(int group_identity) {
        this.group_identity = group_identity;
    }

    public int getIs_member() {
        return is_member;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public String getJoin_time() {
        return join_time;
    }

    public void setJoin_time(String join_time) {
        this.join_time = join_time;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    /**
     * Named like a boolean getter but returns the raw int, so callers compare against -1, 0 or 1;
     * a fresh instance returns -1 until set, and the value survives the parcel.
     */
    public int isIf_need_phone() {
        return if_need_phone;
    }

    public void setIf_need_phone(int if_need_phone) {
        this.if_need_phone = if_need_phone;
    }

    public int getCarzone_car() {
        return carzone_car;
    }

    public void setCarzone_car(int carzone_car) {
        this.carzone_car = carzone_car;
    }

    public int getIs_carzone() {
        return is_carzone;
    }

    public void setIs_carzone(int is_carzone) {
        this.is_carzone = is_carzone;
    }

    /**
     * The accessor name differs from the field identity_medal, which is the field writeToParcel
     * and the reader handle.
     */
    public List<Medal> getMedal() {
        return identity_medal;
    }

    /**
     * Stores the given list by reference, so later changes to that list by the caller show through
     * this object.
     */
    public void setMedal(List<Medal> identity_medal) {
        this.identity_medal = identity_medal;
    }

    public int getAdopts() {
        return adopts;
    }

    public void setAdopts(int adopts) {
        this.adopts = adopts;
    }

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public int getYesterday() {
        return yesterday;
    }

    public void setYesterday(int yesterday) {
        this.yesterday = yesterday;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * Two UserInfo objects are equal when their uid strings are equal, whatever their other fields
     * hold; any object that is not a UserInfo gives false.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof also accepts subclasses of UserInfo, so a subclass instance with the same uid
        // compares equal.
        if (o == null || !(o instanceof UserInfo)) {
            return false;
        }
        return getUid().equals(((UserInfo) o).getUid());
    }

    /**
     * Agrees with equals by hashing only uid, so equal objects always share a hash.
     */
    @Override
    public int hashCode() {
        String u = getUid();
        // A null uid hashes to 0, so all instances without a uid land in the same bucket.
        return u == null ? 0 : u.hashCode();
    }

    public Medal getAsk_daren() {
        return ask_daren;
    }

    public void setAsk_daren(Medal ask_daren) {
        this.ask_daren = ask_daren;
    }

    public Medal getIdentity_auth() {
        return identity_auth;
    }

    public void setIdentity_auth(Medal identity_auth) {
        this.identity_auth = identity_auth;
    }

    /**
     * 0 means the parcel content carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that readUserInfo repeats read for read with the same types;
     * adding, dropping or moving one write without the matching read shifts every later value.
     * Fields with no write here, such as is_ban, gold_up, exp_up, admin_type, rank, invite_code,
     * reason, status, rfu_reason, id, lat, lng, last_seven_money, admires_num, win_percent,
     * ifadmired, need_card, remain_time and the two single Medal fields, come back with Java
     * defaults or their field initializers.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(uid);
        parcel.writeString(nick);
        parcel.writeString(vip);
        parcel.writeString(vip_expire);
        parcel.writeString(sign);
        parcel.writeString(reg_ip);
        parcel.writeString(reg_time);
        parcel.writeString(reg_openid);
        parcel.writeString(type);
        parcel.writeString(identity);
        parcel.writeString(gold);
        parcel.writeString(topics);
        parcel.writeString(posts);
        parcel.writeString(kernels);
        parcel.writeString(favorites);
        parcel.writeString(exp);
        parcel.writeString(sex);
        parcel.writeString(avatar);
        parcel.writeString(admires);
        parcel.writeString(gods);
        parcel.writeString(imgs);
        parcel.writeString(forums);
        parcel.writeInt(level);
        parcel.writeString(ctime);
        parcel.writeString(cartype);
        parcel.writeString(cityid);
        parcel.writeString(city_name);
        parcel.writeString(phone);
        parcel.writeString(last_topic_time);
        parcel.writeString(need_exp);
        parcel.writeString(level_up_percent);
        parcel.writeInt(driving_years);
        parcel.writeString(wallpaper);
        parcel.writeInt(secure_level);
        parcel.writeString(car_name);
        parcel.writeString(carno);
        parcel.writeInt(is_manager);
        parcel.writeInt(is_helper);
        // Written as a float and read back with readFloat; changing either side to another type
        // misaligns everything after it.
        parcel.writeFloat(fuel_percent);
        parcel.writeString(fuel_time);
        parcel.writeString(small_logo);
        parcel.writeString(small_logo_h);
        parcel.writeString(small_logo_w);
        parcel.writeString(actCodeNums);
        parcel.writeString(actCodeHint);
        parcel.writeString(change_carnum);
        parcel.writeInt(speech_enable);
        parcel.writeString(no_speech_hint);
        parcel.writeString(pinyinStr);
        parcel.writeString(friend_time);
        parcel.writeString(name);
        parcel.writeString(following_total);
        parcel.writeString(follower_total);
        parcel.writeInt(is_following);
        parcel.writeInt(is_follower);
        parcel.writeInt(is_ignore);
        parcel.writeInt(auth);
        parcel.writeInt(is_son_manager);
        parcel.writeInt(power);
        parcel.writeString(no);
        parcel.writeString(prefix);
        parcel.writeInt(group_manage);
        // A long takes a different slot size from an int, so the reader must use readLong at the
        // same position.
        parcel.writeLong(last_msg_time);
        parcel.writeString(group_num);
        parcel.writeString(act_num);
        parcel.writeString(act_group_num);
        parcel.writeString(birthday);
        parcel.writeString(city_fid);
        parcel.writeString(band_fid);
        parcel.writeString(star_type);
        parcel.writeInt(if_online);
        parcel.writeInt(wallpaper_num);
        parcel.writeString(group_nick);
        parcel.writeString(order_tag);
        parcel.writeInt(group_identity);
        parcel.writeInt(is_member);
        parcel.writeString(join_time);
        parcel.writeString(popularity);
        // Written explicitly so the -1 meaning unknown survives the round trip instead of becoming
        // the default 0.
        parcel.writeInt(if_need_phone);
        parcel.writeInt(is_carzone);
        parcel.writeInt(carzone_car);
        // Each Medal is written through its own writeToParcel; a null list is recorded as a
        // marker, so createTypedArrayList returns null on the read side rather than an empty list.
        parcel.writeTypedList(identity_medal);
        parcel.writeInt(adopts);
        parcel.writeInt(today);
        parcel.writeInt(yesterday);
        parcel.writeString(word);
    }

    /**
     * Android finds this field by the name CREATOR when a UserInfo is read back from a parcel.
     */
    public static final Creator<UserInfo> CREATOR = new Creator() {
        // Starts from the no-argument constructor, so initializers such as if_need_phone = -1 run
        // first, then each parceled field is overwritten in exactly the order writeToParcel used.
        public UserInfo readUserInfo(Parcel parcel) {
            UserInfo u = new UserInfo();
            u.uid = parcel.readString();
            u.nick = parcel.readString();
            u.vip = parcel.readString();
            u.vip_expire = parcel.readString();
            u.sign = parcel.readString();
            u.reg_ip = parcel.readString();
            u.reg_time = parcel.readString();
            u.reg_openid = parcel.readString();
            u.type = parcel.readString();
            u.identity = parcel.readString();
            u.gold = parcel.readString();
            u.topics = parcel.readString();
            u.posts = parcel.readString();
            u.kernels = parcel.readString();
            u.favorites = parcel.readString();
            u.exp = parcel.readString();
            u.sex = parcel.readString();
            u.avatar = parcel.readString();
            u.admires = parcel.readString();
            u.gods = parcel.readString();
            u.imgs = parcel.readString();
            u.forums = parcel.readString();
            u.level = parcel.readInt();
            u.ctime = parcel.readString();
            u.cartype = parcel.readString();
            u.cityid = parcel.readString();
            u.city_name = parcel.readString();
            u.phone = parcel.readString();
            u.last_topic_time = parcel.readString();
            u.need_exp = parcel.readString();
            u.level_up_percent = parcel.readString();
            u.driving_years = parcel.readInt();
            u.wallpaper = parcel.readString();
            u.secure_level = parcel.readInt();
            u.car_name = parcel.readString();
            u.carno = parcel.readString();
            u.is_manager = parcel.readInt();
            u.is_helper = parcel.readInt();
            u.fuel_percent = parcel.readFloat();
            u.fuel_time = parcel.readString();
            u.small_logo = parcel.readString();
            u.small_logo_h = parcel.readString();
            u.small_logo_w = parcel.readString();
            u.actCodeNums = parcel.readString();
            u.actCodeHint = parcel.readString();
            u.change_carnum = parcel.readString();
            u.speech_enable = parcel.readInt();
            u.no_speech_hint = parcel.readString();
            u.pinyinStr = parcel.readString();
            u.friend_time = parcel.readString();
            u.name = parcel.readString();
            u.following_total = parcel.readString();
            u.follower_total = parcel.readString();
            u.is_following = parcel.readInt();
            u.is_follower = parcel.readInt();
            u.is_ignore = parcel.readInt();
            u.auth = parcel.readInt();
            u.is_son_manager = parcel.readInt();
            u.power = parcel.readInt();
            u.no = parcel.readString();
            u.prefix = parcel.readString();
            u.group_manage = parcel.readInt();
            u.last_msg_time = parcel.readLong();
            u.group_num = parcel.readString();
            u.act_num = parcel.readString();
            u.act_group_num = parcel.readString();
            u.birthday = parcel.readString();
            u.city_fid = parcel.readString();
            u.band_fid = parcel.readString();
            u.star_type = parcel.readString();
            u.if_online = parcel.readInt();
            u.wallpaper_num = parcel.readInt();
            u.group_nick = parcel.readString();
            u.order_tag = parcel.readString();
            u.group_identity = parcel.readInt();
            u.is_member = parcel.readInt();
            u.join_time = parcel.readString();
            u.popularity = parcel.readString();
            u.if_need_phone = parcel.readInt();
            u.is_carzone = parcel.readInt();
            u.carzone_car = parcel.readInt();
            // Must use Medal.CREATOR to pair with writeTypedList; a null list written earlier is
            // returned here as null.
            u.identity_medal = parcel.createTypedArrayList(Medal.CREATOR);
            u.adopts = parcel.readInt();
            u.today = parcel.readInt();
            u.yesterday = parcel.readInt();
            u.word = parcel.readString();
            return u;
        }

        // Returns an array of the requested size filled with nulls; Android uses it when reading
        // arrays of UserInfo.
        public UserInfo[] newUserInfoArray(int size) {
            return new UserInfo[size];
        }

        @Override
        public UserInfo createFromParcel(Parcel parcel) {
            // Delegates so the read order lives in one place, readUserInfo.
            return readUserInfo(parcel);
        }

        @Override
        public UserInfo[] newArray(int i) {
            // Delegates to newUserInfoArray; the size comes from the parcel reader.
            return newUserInfoArray(i);
        }
    };

    /**
     * String codes "0", "1" and "2"; as strings they need equals for comparison, and a value of
     * admin_type does not survive the parcel.
     */
    public static final String ADMIN_TYPE_NORMAL = "0";// 普通用户
    public static final String ADMIN_TYPE_MANAGER = "1";// 版主
    public static final String ADMIN_TYPE_YUNYHING = "2";// 运营

    /**
     * Badge record stored both as the identity_medal list and as the single ask_daren and
     * identity_auth fields of UserInfo; only the list travels through UserInfo's parcel.
     */
    public static class Medal implements Parcelable{

        private String big_icon;

        /**
         * An int here, unlike the string id of UserInfo; it is written and read with writeInt and
         * readInt.
         */
        private int id;
        private int cate_id;
        private String name;
        private int if_can_auth;
        private int if_honor;
        private int if_hide;
        private int status;

        private String color;
        private String icon;
        private String title;
        private String tip;
        private String content;
        private String url;

        public String getBig_icon() {
            return big_icon;
        }

        public void setBig_icon(String big_icon) {
            this.big_icon = big_icon;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCate_id() {
            return cate_id;
        }

        public void setCate_id(int cate_id) {
            this.cate_id = cate_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIf_can_auth() {
            return if_can_auth;
        }

        public void setIf_can_auth(int if_can_auth) {
            this.if_can_auth = if_can_auth;
        }

        public int getIf_honor() {
            return if_honor;
        }

        public void setIf_honor(int if_honor) {
            this.if_honor = if_honor;
        }

        public int getIf_hide() {
            return if_hide;
        }

        public void setIf_hide(int if_hide) {
            this.if_hide = if_hide;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Leaves every int at 0 and every string null; the protected Parcel constructor below is
         * the one CREATOR uses.
         */
        public Medal() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all fourteen fields in declaration order; the Parcel constructor reads them back
         * in the same order and types, so both must change together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.big_icon);
            dest.writeInt(this.id);
            dest.writeInt(this.cate_id);
            dest.writeString(this.name);
            dest.writeInt(this.if_can_auth);
            dest.writeInt(this.if_honor);
            dest.writeInt(this.if_hide);
            dest.writeInt(this.status);
            dest.writeString(this.color);
            dest.writeString(this.icon);
            dest.writeString(this.title);
            dest.writeString(this.tip);
            dest.writeString(this.content);
            dest.writeString(this.url);
        }

        /**
         * Reads in the order writeToParcel wrote: one string, four ints in sequence after it, then
         * the remaining strings; any mismatch shifts the following values.
         */
        protected Medal(Parcel in) {
            this.big_icon = in.readString();
            this.id = in.readInt();
            this.cate_id = in.readInt();
            this.name = in.readString();
            this.if_can_auth = in.readInt();
            this.if_honor = in.readInt();
            this.if_hide = in.readInt();
            this.status = in.readInt();
            this.color = in.readString();
            this.icon = in.readString();
            this.title = in.readString();
            this.tip = in.readString();
            this.content = in.readString();
            this.url = in.readString();
        }

        /**
         * Used by UserInfo's reader through createTypedArrayList to rebuild each badge in the
         * identity_medal list.
         */
        public static final Creator<Medal> CREATOR = new Creator<Medal>() {

            public Medal readMedal(Parcel in){
                return new Medal(in);
            }

            @Override
            public Medal createFromParcel(Parcel source) {
                // Delegates to readMedal, which calls the protected Parcel constructor.
                return readMedal(source);
            }

            // Returns an array of nulls of the requested size.
            public Medal[] newMedalArray(int size){
                return new Medal[size];
            }

            @Override
            public Medal[] newArray(int size) {
                return newMedalArray(size);
            }
        };
    }

    /**
     * True only when sex is exactly "0"; null or any other value gives false.
     */
    public boolean isWoman() {
        return "0".equals(sex);
    }

    /**
     * True only when sex is exactly "1"; for sex "2" or null both this and isWoman return false.
     */
    public boolean isMan() {
        return "1".equals(sex);
    }

}
