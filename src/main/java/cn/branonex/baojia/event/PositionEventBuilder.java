package cn.branonex.baojia.event;

/**
 * The event the series screen's pages post to it (EventBus): type 14100 with the on-screen
 * location and size of a button (the compare badge flies from there), 14200 to open booking
 * (param says from where), 14300 with the id of the first car type shown (source).
 */
public class PositionEventBuilder {
    public int type;
    public int[] location;
    public int width;
    public int height;
    public String source;
    public String param;

    public PositionEventBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public PositionEventBuilder setEventType(int type) {
        return setType(type);
    }

    public PositionEventBuilder setEventId(int type) {
        return setType(type);
    }

    public PositionEventBuilder setLocation(int[] location) {
        this.location = location;
        return this;
    }

    public PositionEventBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public PositionEventBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public PositionEventBuilder setData(String source) {
        this.source = source;
        return this;
    }

    public PositionEventBuilder setCarId(String carId) {
        return setData(carId);
    }

    public PositionEventBuilder setParam(String param) {
        this.param = param;
        return this;
    }

    public PositionEventBuilder setJumpTarget(String param) {
        return setParam(param);
    }
}
