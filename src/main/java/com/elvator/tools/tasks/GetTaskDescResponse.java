package com.elvator.tools.tasks;

import java.util.List;

/**
 * Answer of the adapter server: {"code":200,"result":msg,"object":ResultObjec}. object and the
 * three task lists are kept as JSON text and parsed by GetTaskDescRequest.
 */
public class GetTaskDescResponse {

    /**
     * Until set, code is 0 and the strings are null.
     */
    private int code;
    private String result;
    private String object;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    /**
     * The three task lists, one per kind of task, each still JSON text.
     */
    public static class ResultObjec {
        private String installerTasks;
        private String settingTasks;
        private String systemManagerTasks;

        public String getInstallerTasks() {
            return installerTasks;
        }

        public void setInstallerTasks(String installerTasks) {
            this.installerTasks = installerTasks;
        }

        public String getSettingTasks() {
            return settingTasks;
        }

        public void setSettingTasks(String settingTasks) {
            this.settingTasks = settingTasks;
        }

        public String getSystemManagerTasks() {
            return systemManagerTasks;
        }

        public void setSystemManagerTasks(String systemManagerTasks) {
            this.systemManagerTasks = systemManagerTasks;
        }
    }

    /**
     * What each of those task-list strings holds once parsed: a list of IndependentTask.
     */
    public static class ResultTasksList {
        private List<IndependentTask> tasks;

        public List<IndependentTask> getTasks() {
            return tasks;
        }

        public void setTasks(List<IndependentTask> tasks) {
            this.tasks = tasks;
        }
    }
}
