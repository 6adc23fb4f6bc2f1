package cn.branonex.transfer.model.dratetia;

import java.util.List;

/**
 * A group of default avatars (user/default_avatar): its title, the picture names of the group and
 * the domain they are served from.
 */
public class AvatarGroup {

    private String title;
    private List<String> list;
    private String domain;

    public String getTitle() {
        return title;
    }

    public List<String> getList() {
        return list;
    }

    public String getDomain() {
        return domain;
    }
}
