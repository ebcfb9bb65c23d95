/*
 * Keeps one static collection of files sorted into eight category lists, shared by every caller.
 * Each setX method appends a single file rather than replacing a list, so a caller that rescans
 * must call clearall first or files show up twice. The plain getters hand out the live lists,
 * while getallFile builds a new list that joins all categories in a fixed order.
 */
package com.galrito.xvideoplayerpro.duplicate;

import java.io.File;
import java.util.ArrayList;

public class Utility {
    /** Files found by the storage walk, one list per category. */
    public static MyRequiredContent myRequiredContent = new MyRequiredContent();

    /**
     * Its lists are created once and only cleared, never replaced, so references taken from the
     * getters stay valid.
     */
    public static class MyRequiredContent {
        private ArrayList<File> apk = new ArrayList<>();
        private ArrayList<File> zip = new ArrayList<>();
        private ArrayList<File> vcf = new ArrayList<>();
        private ArrayList<File> audios = new ArrayList<>();
        private ArrayList<File> videos = new ArrayList<>();
        private ArrayList<File> images = new ArrayList<>();
        private ArrayList<File> documents = new ArrayList<>();
        private ArrayList<File> files = new ArrayList<>();

        /**
         * Appends despite the name; the same file passed twice is stored twice.
         */
        public void setApk(File file) {
            apk.add(file);
        }

        public void setZip(File file) {
            zip.add(file);
        }

        public void setVcf(File file) {
            vcf.add(file);
        }

        public void setAudios(File file) {
            audios.add(file);
        }

        public void setVideos(File file) {
            videos.add(file);
        }

        public void setImages(File file) {
            images.add(file);
        }

        public void setDocuments(File file) {
            documents.add(file);
        }

        public void setFiles(File file) {
            files.add(file);
        }

        public ArrayList<File> getApk() {
            return apk;
        }

        public ArrayList<File> getZip() {
            return zip;
        }

        public ArrayList<File> getVcf() {
            return vcf;
        }

        public ArrayList<File> getAudios() {
            return audios;
        }

        public ArrayList<File> getVideos() {
            return videos;
        }

        public ArrayList<File> getImages() {
            return images;
        }

        public ArrayList<File> getDocuments() {
            return documents;
        }

        public ArrayList<File> getFiles() {
            return files;
        }

        /**
         * A fresh list on each call, so changing it leaves the categories alone; a file added to
         * two categories appears twice. Order is apk, zip, vcf, audios, videos, images, documents,
         * files.
         */
        public ArrayList<File> getallFile() {
            ArrayList<File> all = new ArrayList<>();
            all.addAll(apk);
            all.addAll(zip);
            all.addAll(vcf);
            all.addAll(audios);
            all.addAll(videos);
            all.addAll(images);
            all.addAll(documents);
            all.addAll(files);
            return all;
        }

        /**
         * Empties the lists in place, so lists already handed out by the getters become empty too.
         */
        public void clearall() {
            apk.clear();
            zip.clear();
            vcf.clear();
            audios.clear();
            videos.clear();
            images.clear();
            documents.clear();
            files.clear();
        }
    }
}
