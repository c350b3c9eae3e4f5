/*
 * ActiveAndroid model of a radio station, kept in the RadioStation table with one column per
 * annotated field. Instances come from the ORM, through the no-argument constructor when rows are
 * loaded, or from one JSON element of the API response. loadWithServerId maps an API id back to
 * the stored row. RadioStationPlayerService passes getFullLabel, with the url, to its player.
 */
package br.com.nortevo.radiovida.models;

import br.com.nortevo.radiovida.enumerators.TypeRadioStationEnum;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A station stored locally. serverId is the id the API gives; getId() is the local row id.
 */
@Table(name = "RadioStation")
public class RadioStation extends Model {

    @Column(name = "ServerId")
    private long serverId;

    @Column(name = "Name")
    private String name;

    @Column(name = "Frequency")
    private String frequency;

    @Column(name = "Other")
    private String other;

    @Column(name = "Type")
    private TypeRadioStationEnum type;

    @Column(name = "Url")
    private String url;

    /**
     * ActiveAndroid needs an empty constructor to create instances when it reads rows.
     */
    public RadioStation() {
    }

    /**
     * Built from one element of the radios response. It is not saved.
     */
    public RadioStation(JSONObject json) throws JSONException {
        // optLong gives 0 when "id" is missing or not a number.
        serverId = json.optLong("id");
        name = string(json, "name");
        frequency = string(json, "frequency");
        other = string(json, "other");
        // getString throws JSONException when "type" is missing, and valueOf throws
        // IllegalArgumentException for any text that is not exactly an enum constant name, so one
        // bad element fails the whole constructor.
        type = TypeRadioStationEnum.valueOf(json.getString("type"));
        url = string(json, "url");
    }

    // JSON null and a missing key both give null
    private static String string(JSONObject json, String key) {
        // isNull is true both for a missing key and for JSON null; any other value goes through
        // optString, so a number such as 98.5 comes back as "98.5".
        return json.isNull(key) ? null : json.optString(key);
    }

    public static RadioStation loadWithServerId(long serverId) {
        // executeSingle returns null when no row matches, and the first matching row when several
        // share the ServerId.
        return new Select().from(RadioStation.class).where("ServerId = ?", serverId).executeSingle();
    }

    /**
     * "Vida 98.5 FM" for AM and FM stations, "Vida other" for the rest.
     */
    public String getFullLabel() {
        // Every other type, null included, takes the other branch; a null field is joined in as
        // the text "null".
        if (type == TypeRadioStationEnum.AM || type == TypeRadioStationEnum.FM) {
            return name + " " + frequency + " " + type.getDescription();
        }
        return name + " " + other;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public TypeRadioStationEnum getType() {
        return type;
    }

    public void setType(TypeRadioStationEnum type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
