/*
 * Holds one user found by a search as seven string fields, which are written to and read back from
 * a Parcel in one fixed order. Equality and hashing use only userEmail. Two results with the same
 * non-empty email are therefore equal, and a set or similar collection keeps just one of them.
 */
package com.evrovan.bizdev.jordan.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovan.bizdev.jordan.utils.StringUtils;

import java.util.Objects;

public class SearchUserResult implements Parcelable {
    public String userNo;
    public String uid;
    public String userEmail;
    public String userName;
    // 部门名称
    public String userGroup;
    // 头像地址
    public String avatar;
    // 部门全名
    public String deptFullPathNames;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * shifts every later value into the wrong field.
     */
    protected SearchUserResult(Parcel in) {
        userNo = in.readString();
        uid = in.readString();
        userEmail = in.readString();
        userName = in.readString();
        userGroup = in.readString();
        avatar = in.readString();
        deptFullPathNames = in.readString();
    }

    public static final Creator<SearchUserResult> CREATOR = new Creator<SearchUserResult>() {
        @Override
        public SearchUserResult createFromParcel(Parcel in) {
            return new SearchUserResult(in);
        }

        @Override
        public SearchUserResult[] newArray(int size) {
            return new SearchUserResult[size];
        }
    };

    @Override
    public int hashCode() {
        // Hashes userEmail alone, which keeps it consistent with equals. A null email always
        // hashes to the same fixed value.
        return Objects.hash(userEmail);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SearchUserResult) {
            // With an empty or null email, equality falls back to Object.equals, so only the same
            // instance matches.
            if (StringUtils.isEmpty(userEmail)) {
                return super.equals(obj);
            }
            SearchUserResult that = (SearchUserResult) obj;
            return this.userEmail.equals(that.userEmail);
        }
        return super.equals(obj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userNo);
        parcel.writeString(uid);
        parcel.writeString(userEmail);
        parcel.writeString(userName);
        parcel.writeString(userGroup);
        parcel.writeString(avatar);
        parcel.writeString(deptFullPathNames);
    }
}
