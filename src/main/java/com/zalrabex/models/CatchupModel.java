/*
 * Builds a list of programme entries from a JSON reply, either a plain array under "js" or a paged
 * object under "js" that also carries paging counters. Both factories hand each entry to
 * addProgramFromJSON, which appends to the shared programs vector, and they skip any entry that
 * throws. The paged factory also copies the total and the page size into static fields of
 * StalkerConstants, so the latest parsed page overwrites the values other code reads.
 */
package com.zalrabex.models;

import android.util.Log;

import com.zalrabex.Stalker.StalkerConstants;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatchupModel {
    /**
     * Set only by fromPagedJSON, to the page number it has just read.
     */
    public int epgPageInc;
    public int maxPageItems;
    public int currentPage;
    public int selectedItem;
    public int totalItems;
    public String f_human;
    public String f_mysql;
    public int today;
    private List<EPGEvent> epgEvents;
    private String name;
    /**
     * Time at which the model was created, returned by getCreated.
     */
    public Date date = new Date();
    Vector<Program> programs = new Vector();

    public Vector<Program> getPrograms() {
        return this.programs;
    }

    public Date getCreated() {
        return this.date;
    }

    /**
     * Every key read with getString or getInt is required. A missing key, or a duration or
     * timestamp that is not an integer string, throws before the add, so a failing entry leaves
     * programs unchanged. Only cmd and mark_archive are optional.
     */
    public void addProgramFromJSON(JSONObject jsObj) throws JSONException {
        Log.e("TAG", "addProgramFromJSON: " + jsObj.toString());
        Program program = new Program();
        program.name = jsObj.getString("name");
        program.descr = jsObj.getString("descr");
        program.id = jsObj.getString("id");
        program.ch_id = jsObj.getString("ch_id");
        program.time = jsObj.getString("time");
        program.time_to = jsObj.getString("time_to");
        program.duration = Integer.parseInt(jsObj.getString("duration"));

        program.real_id = jsObj.getString("real_id");
        program.category = jsObj.getString("category");
        program.start_ts = Integer.parseInt(jsObj.getString("start_timestamp"));
        program.stop_ts = Integer.parseInt(jsObj.getString("stop_timestamp"));
        program.t_time = jsObj.getString("t_time");
        program.t_time_to = jsObj.getString("t_time_to");
        if (jsObj.has("cmd"))
            program.cmd = jsObj.getString("cmd");
        if (jsObj.has("mark_archive")) {
            program.mark_archive = jsObj.getInt("mark_archive");
        }
        // An archived entry with no cmd gets a built path, so id "57" with mark_archive 1 gives
        // "auto /media/57.mpg". A cmd given in the JSON is kept as it is.
        if (program.mark_archive == 1) {
            if (program.cmd == null)
                program.cmd = "auto /media/" + program.id + ".mpg";
        }
        programs.add(program);
    }

    public static CatchupModel fromJSON(JSONObject jsObject) throws JSONException {

        CatchupModel model = new CatchupModel();
        // A missing or non-array "js" throws to the caller, while a bad element inside it is
        // dropped and the loop goes on. An empty array gives a model with no programs.
        JSONArray js = jsObject.getJSONArray("js");

        for (int i = 0; i < js.length(); i++) {
            try {

                model.addProgramFromJSON(js.getJSONObject(i));
            } catch (Exception e) {
            }
        }

        return model;
    }

    public static CatchupModel fromPagedJSON(JSONObject jsObject) throws JSONException {

        CatchupModel model = new CatchupModel();
        JSONObject js = jsObject.getJSONObject("js");
        model.currentPage = js.getInt("cur_page");
        model.selectedItem = js.getInt("selected_item");
        model.totalItems = js.getInt("total_items");
        model.maxPageItems = js.getInt("max_page_items");
        // These fields are static, so each paged parse overwrites them for every reader, whichever
        // model that reader holds.
        StalkerConstants.totalItems = js.getInt("total_items");
        StalkerConstants.maxPageItems = js.getInt("max_page_items");
        JSONArray data = js.getJSONArray("data");

        for (int i = 0; i < data.length(); i++) {
            try {

                model.addProgramFromJSON(data.getJSONObject(i));
            } catch (Exception e) {
            }
        }
        // Starts equal to currentPage. Any exception from the paging keys above has already left
        // the method, so every returned model has both values set.
        model.epgPageInc = model.currentPage;
        return model;
    }

    @Override
    public String toString() {
        return "CatchupModel{" +
                "name='" + name + '\'' +
                ", epgEvents=" + epgEvents +
                ", f_human='" + f_human + '\'' +
                ", f_mysql='" + f_mysql + '\'' +
                ", today=" + today +
                ", currentPage=" + currentPage +
                ", date=" + date +
                ", epgPageInc=" + epgPageInc +
                ", maxPageItems=" + maxPageItems +
                ", programs=" + programs +
                ", selectedItem=" + selectedItem +
                ", totalItems=" + totalItems +
                '}';
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * epgEvents and name are filled only through their setters; neither factory sets them, so both
     * are null after parsing.
     */
    public List<EPGEvent> getEpgEvents() {
        return epgEvents;
    }

    public void setEpgEvents(List<EPGEvent> epgEvents) {
        this.epgEvents = epgEvents;
    }

    public String getF_human() {
        return f_human;
    }

    public void setF_human(String f_human) {
        this.f_human = f_human;
    }

    public String getF_mysql() {
        return f_mysql;
    }

    public void setF_mysql(String f_mysql) {
        this.f_mysql = f_mysql;
    }

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    /**
     * Static nested class: a Program holds no reference to its CatchupModel, so it serializes on
     * its own.
     */
    public static class Program implements Serializable {
        public String category;
        public String descr;
        public int duration;
        public String id;
        public String ch_id;
        public String name;
        public String real_id;
        public String time;
        public String time_to;
        /**
         * Both are parsed as int from the "start_timestamp" and "stop_timestamp" strings. A value
         * outside the int range fails the parse, and the entry is dropped.
         */
        public int start_ts;
        public int stop_ts;
        public String t_time;
        public String t_time_to;
        public String cmd;
        /**
         * Stays 0 when the key is absent, and in that case cmd is not given a default.
         */
        public int mark_archive;

        @Override
        public String toString() {
            return "Program{" +
                    "id=" + id +
                    ", ch_id=" + ch_id +
                    ", time='" + time + '\'' +
                    ", time_to='" + time_to + '\'' +
                    ", duration=" + duration +
                    ", name='" + name + '\'' +
                    ", descr='" + descr + '\'' +
                    ", real_id='" + real_id + '\'' +
                    ", category='" + category + '\'' +
                    ", start_ts=" + start_ts +
                    ", stop_ts=" + stop_ts +
                    ", t_time='" + t_time + '\'' +
                    ", t_time_to='" + t_time_to + '\'' +
                    ", cmd='" + cmd + '\'' +
                    ", mark_archive=" + mark_archive +
                    '}';
        }
    }
}
