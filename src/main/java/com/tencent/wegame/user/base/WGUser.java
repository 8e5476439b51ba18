/*
 * User model shared by the JSON and protobuf protocols. Gson fills the annotated fields from
 * profile JSON, GetUserProtocol sets them directly, and the UserServiceProtocol.User getters
 * expose them. Gender is held as an int code and translated to and from the Gender enum. Java
 * serialization writes the whole object as one JSON string with writeUTF and reads it back field
 * by field through reflection.
 */
package com.tencent.wegame.user.base;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegamex.service.business.UserServiceProtocol;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;

public class WGUser implements UserServiceProtocol.User, NonProguard, Serializable {

    @SerializedName("user_id")
    public String userId;

    @SerializedName("unique_nick")
    public String name;

    /**
     * The codes are -1 for unknown, 1 for male and 0 for female; with no SerializedName, Gson
     * reads and writes this field under the key "gender".
     */
    private int gender = -1;

    @SerializedName("picurl")
    public String faceUrl;

    public String sign;

    @SerializedName("ext_profile")
    public JsonElement extInfo;

    /**
     * Stores the code unchecked, so a value such as 2 is kept, but gender() reports it as unknown.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGender(UserServiceProtocol.Gender gender) {
        if (gender == null) {
            this.gender = -1;
        } else {
            switch (gender) {
                case male:
                    this.gender = 1;
                    break;
                case female:
                    this.gender = 0;
                    break;
                case unknown:
                default:
                    this.gender = -1;
                    break;
            }
        }
    }

    @Override
    public String userId() {
        return userId;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public UserServiceProtocol.Gender gender() {
        switch (gender) {
            case 1:
                return UserServiceProtocol.Gender.male;
            case 0:
                return UserServiceProtocol.Gender.female;
            case -1:
            default:
                return UserServiceProtocol.Gender.unknown;
        }
    }

    @Override
    public String faceUrl() {
        return faceUrl;
    }

    @Override
    public String sign() {
        return sign;
    }

    @Override
    public String extInfo() {
        // Only a JSON object is returned as text; null, arrays and primitives all give an empty
        // string.
        return extInfo instanceof JsonObject ? extInfo.toString() : "";
    }


    private void writeObject(ObjectOutputStream out) throws IOException {
        // writeUTF limits the encoded string to 65535 bytes and throws UTFDataFormatException past
        // that, so a large ext_profile can make serialization fail.
        String json = new GsonBuilder().serializeNulls().create().toJson(this);
        out.writeUTF(json);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String json = in.readUTF();

        // Field initializers do not run when Java deserializes this class, so if Gson yields null
        // here every field stays at its Java default.
        WGUser newInstance = new GsonBuilder().serializeNulls().create().fromJson(json, WGUser.class);
        if (newInstance != null) {
            try {
                // Each field is copied separately: a new field needs its own block here or it is
                // lost on deserialization, and one failed lookup skips every later copy.
                Field userId = WGUser.class.getDeclaredField("userId");
                userId.setAccessible(true);
                userId.set(this,newInstance.userId);

                Field name = WGUser.class.getDeclaredField("name");
                name.setAccessible(true);
                name.set(this,newInstance.name);

                Field gender = WGUser.class.getDeclaredField("gender");
                gender.setAccessible(true);
                gender.set(this,newInstance.gender);

                Field faceUrl = WGUser.class.getDeclaredField("faceUrl");
                faceUrl.setAccessible(true);
                faceUrl.set(this,newInstance.faceUrl);

                Field sign = WGUser.class.getDeclaredField("sign");
                sign.setAccessible(true);
                sign.set(this,newInstance.sign);

                Field extInfo = WGUser.class.getDeclaredField("extInfo");
                extInfo.setAccessible(true);
                extInfo.set(this,newInstance.extInfo);

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
