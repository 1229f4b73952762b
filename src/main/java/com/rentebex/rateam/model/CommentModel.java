/*
 * Holds a comment id and its text, read from the "id" and "comment" keys, with Lombok getters and
 * setters. Equality and hashing use both fields.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@Setter
@Getter
public class CommentModel implements Serializable {
    @SerializedName("id")
    private long id;
    @SerializedName("comment")
    private String comment;

    /**
     * The id alone is not enough: two comments with the same id but different text are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CommentModel)) {
            return false;
        }
        CommentModel that = (CommentModel) o;
        return new EqualsBuilder()
                .append(getId(), that.getId())
                .append(getComment(), that.getComment())
                .isEquals();
    }

    /**
     * Same fields as equals, so a setter call on either field changes the hash, and a model held
     * in a HashSet should not be modified.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(getId())
                .append(getComment())
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("id", id)
                .append("comment", comment)
                .toString();
    }
}
