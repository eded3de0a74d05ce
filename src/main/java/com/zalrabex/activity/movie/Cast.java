/*
 * Holds one cast member's fields, which are filled through the setters. Only the id, name and
 * profile path can be read back through getters. toString prints the id, name and character, and
 * the other fields have setters alone.
 */
package com.zalrabex.activity.movie;

/**
 * A cast member of a movie, as TMDB's credits list gives it.
 */
public class Cast {
    private Integer id;
    private String name;
    private String originalName;
    private Double popularity;
    private String profilePath;
    private Integer castId;
    private String character;
    private String creditId;
    private Integer order;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public void setPopularity(Double popularity) {
        this.popularity = popularity;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public void setCastId(Integer castId) {
        this.castId = castId;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public void setCreditId(String creditId) {
        this.creditId = creditId;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and a null field prints as null: id 7, name "X" and
        // character null give Cast{id=7, name='X', character='null'}.
        return "Cast{id=" + id + ", name='" + name + "', character='" + character + "'}";
    }
}
