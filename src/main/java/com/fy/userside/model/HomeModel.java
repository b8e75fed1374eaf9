/*
 * Models the home page answer, which HttpRequst's Gson parsing fills by matching JSON keys to
 * field names. None of these classes has setters, so values arrive only through such reflective
 * parsing. HomeModel reaches HomeData through HomeResult. HomeData groups project summary strings
 * with three arrays of HomeBannerListModel and a list of HomeArticle. Any field whose key is
 * missing from the JSON stays null, so each level of result.data needs a null check before use.
 */
package com.fy.userside.model;

import java.io.Serializable;
import java.util.List;

import core.library.com.http.BaseModel;

/**
 * Home page answer; the payload sits at result.data. Banners, offices and staff share one item class.
 */
public class HomeModel extends BaseModel {
    private HomeResult result;

    public HomeResult getResult() {
        return result;
    }

    public static class HomeResult {
        private HomeData data;

        public HomeData getData() {
            return data;
        }
    }

    public static class HomeData {
        /**
         * These are arrays, not lists: bannerList, employeeList and companyList are null when
         * absent, while an empty JSON array yields length 0.
         */
        private HomeBannerListModel[] bannerList;
        private String projectId;
        private String projectName;
        private String address;
        private String maintenanceStatusText;
        /**
         * The day count and the statuses arrive as text, so compare or parse them as strings.
         */
        private String surplusMaintenanceDays;
        private String projectStatus;
        private List<HomeArticle> article;
        private HomeBannerListModel[] employeeList;
        private HomeBannerListModel[] companyList;

        public HomeBannerListModel[] getBannerList() {
            return bannerList;
        }

        public String getProjectId() {
            return projectId;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getAddress() {
            return address;
        }

        public String getMaintenanceStatusText() {
            return maintenanceStatusText;
        }

        public String getSurplusMaintenanceDays() {
            return surplusMaintenanceDays;
        }

        public String getProjectStatus() {
            return projectStatus;
        }

        public List<HomeArticle> getArticle() {
            return article;
        }

        public HomeBannerListModel[] getEmployeeList() {
            return employeeList;
        }

        public HomeBannerListModel[] getCompanyList() {
            return companyList;
        }
    }

    /**
     * isMainCenter holds the office type: sys_office_type_main, sys_office_type_child or sys_office_type_project.
     */
    public static class HomeBannerListModel implements Serializable {
        private String id;
        private String image;
        private String name;
        /**
         * These are boxed Doubles, so a missing coordinate stays null; unboxing one straight into
         * a double would throw a NullPointerException.
         */
        private Double longitude;
        private Double latitude;
        private String isMainCenter;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public Double getLongitude() {
            return longitude;
        }

        public Double getLatitude() {
            return latitude;
        }

        /**
         * Despite the is prefix, this returns the raw type string, not a boolean, so callers
         * compare it with the office type values.
         */
        public String isMainCenter() {
            return isMainCenter;
        }
    }

    /**
     * Serializable like HomeBannerListModel, so items can be put into Intent extras or a Bundle;
     * ProjectDetialsModel also reuses this class for sameKindArticle.
     */
    public static class HomeArticle implements Serializable {
        private String id;
        private String title;
        private String image;
        private String hits;
        private String publishDate;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getHits() {
            return hits;
        }

        public String getPublishDate() {
            return publishDate;
        }
    }
}
