/*
 * Lets the H5 side create and delete database files and run table, query and row statements
 * against them. Each call takes a JSON string and reports through the success or error callback.
 * Every database name passes through resolveDatabasePath, which keeps it inside the app's private
 * database directory. File creation and deletion use java.io.File directly, while table, query and
 * row work goes to the DBUtils of the other package together with the caller's password.
 */
package com.prinenor.mspbridgeplugin.plugins.database;

import android.util.Log;

import com.prinenor.mspbridgeplugin.HadesPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据库增删改插件
 * 默认数据库都存放在"/data/data/包名/app_database/"中
 */
public class HadesBridgeDataBasePlugin extends HadesPlugin {

    /**
     * 创建数据库
     * H5传递过来的创建数据的名字
     * */
    public void createDatabase(String params , String callbackId) {
        try {
            JSONObject paramsJson = new JSONObject(params);
            String database = paramsJson.getString("database");
            // 用户使用默认路径名字
            String databaseUrl = resolveDatabasePath(database);
            File databaseInfo = new File(databaseUrl);
            // An existing file is reported as an error rather than reused, so repeated creates
            // with one name fail after the first.
            if (databaseInfo.exists()){
                invokeErrJs(callbackId,"database already exist");
            }else{
                // This only makes an empty file; tables are added later through createTable.
                databaseInfo.createNewFile();
                JSONObject object = new JSONObject();
                object.put("msg", "success");
                invokeSuccessJs(callbackId,object.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
            invokeErrJs(callbackId, e.getMessage());
        }
    }

    /**
     *  删除数据库
     */
    public void deleteDatabase(String params, String callbackId) {
        try {
            JSONObject paramsJson = new JSONObject(params);
            String database = paramsJson.getString("database");
            String databaseUrl = resolveDatabasePath(database);
            File databaseInfo = new File(databaseUrl);
            if (databaseInfo.exists()){
                databaseInfo.delete();
            }
            // Success is reported whether or not the file existed.
            JSONObject object = new JSONObject();
            object.put("msg", "success");
            invokeSuccessJs(callbackId,object.toString());
        }catch (Exception e){
            e.printStackTrace();
            invokeErrJs(callbackId, e.getMessage());
        }
    }
    /**
     *  创建表
     */
    public void createTable(String params,String callbackId) {
        try {
            JSONObject paramsJson = new JSONObject(params);
            String database = paramsJson.getString("database");
            String sql = paramsJson.getString("sql");
            // password is a required key here and in every later statement method; leaving it out
            // throws and reaches the error callback.
            String password = paramsJson.getString("password");
            String databaseUrl = resolveDatabasePath(database);
            com.bravorio.mobilesp.localstorage.database.DBUtils.executeEncryptUpdate(databaseUrl,sql,password);
            JSONObject object = new JSONObject();
            object.put("msg", "success");
            invokeSuccessJs(callbackId,object.toString());
        }catch (Exception e){
            e.printStackTrace();
            invokeErrJs(callbackId, e.getMessage());
        }
    }
    /**
     *  删除表
     */
    public void dropTable(String params,String callbackId) {
        try {
            JSONObject paramsJson = new JSONObject(params);
            String database = paramsJson.getString("database");
            String tableName = paramsJson.getString("tableName");
            String password = paramsJson.getString("password");
            // The table name goes straight into the statement text, so tableName "student" gives
            // "drop table student".
            String sql = "drop table "+ tableName;
            String databaseUrl = resolveDatabasePath(database);
            com.bravorio.mobilesp.localstorage.database.DBUtils.executeEncryptUpdate(databaseUrl,sql,password);
            JSONObject object = new JSONObject();
            object.put("msg", "success");
            invokeSuccessJs(callbackId,object.toString());
        }catch (Exception e){
            e.printStackTrace();
            invokeErrJs(callbackId, e.getMessage());
        }
    }
    /**
     *  查询数据
     *  query data by filter
     *  filter: select * from student where name like "mike"
     *  返回的数据 [{name:mike,age:}]
     */
    public void queryData(String params,String callbackId){
        try {
            JSONObject paramsJson = new JSONObject(params);
            String database = paramsJson.getString("database");
            // filter is the complete SQL statement, run with no bind arguments.
            String filter = paramsJson.getString("filter");
            String password = paramsJson.getString("password");
            // 用户使用默认路径名字
            String databaseUrl = resolveDatabasePath(database);
            com.bravorio.mobilesp.localstorage.database.ResultSet resultSet =
                    com.bravorio.mobilesp.localstorage.database.DBUtils.executeQuery(databaseUrl, filter, null, password);
            List<Map<String,String>> dataArr = new ArrayList<>();
            // A null result set yields an empty array, so the H5 side receives "[]".
            while (resultSet != null && resultSet.next()) {
                com.bravorio.mobilesp.localstorage.database.ResultSetMetaData metaData = resultSet.getMetaData();
                Map<String,String> item = new HashMap<>();
                for (int i = 0; i < metaData.getColumnCount(); i++) {
                    // Each row becomes a map from column name to string value; with columns name
                    // and age, a row turns into {"name":"mike","age":"18"}.
                    item.put(metaData.getColumenName(i),resultSet.getString(i));
                }
                dataArr.add(item);
            }
            // The JSONArray constructor wraps each map as a JSON object.
            JSONArray data = new JSONArray(dataArr);
            Log.e("data",data.toString());
            invokeSuccessJs(callbackId, data.toString());
        }catch (Exception e){
            e.printStackTrace();
            invokeErrJs(callbackId, e.getMessage());
        }
    }

    /**
     * modify element
     * 实现多元素 多位置修改的能力
     *
     * option : 操作类型 增删改
     * elements : 需要修改的元素列表
     * subject : 插入时跟在表名后的部分，修改时为 set 后的部分
     */
    public void updataElement(String params,String callbackId) {
        try {
            JSONObject paramsJson = new JSONObject(params);
            String database = paramsJson.getString("database");
            String table = paramsJson.getString("table");
            String option = paramsJson.getString("option");
            JSONArray elements = paramsJson.getJSONArray("elements");
            String subject = paramsJson.getString("subject");
            String password = paramsJson.getString("password");
            String databaseUrl = resolveDatabasePath(database);
            // option selects one of three statement shapes. Each element runs as its own call, so
            // an exception stops the loop with the earlier calls already made and ends in the
            // error callback.
            if (option.equals("add")) {
                // elements->[["a","b"]]
                for (int i = 0;i < elements.length();i++){
                    JSONArray elementJSON = elements.getJSONArray(i);
                    String[] element = jsonArrayToStringArray(elementJSON);
                    // For add, subject is the text after the table name and each inner array
                    // supplies that row's values. For example, table "student", subject
                    // "(name,age) values(?,?)" and [["mike","18"]] run "insert into student
                    // (name,age) values(?,?)" with element ["mike","18"].
                    String sql = "insert into " + table + " " + subject;
                    com.bravorio.mobilesp.localstorage.database.DBUtils.executeEncryptUpdate(databaseUrl,sql, element, password);
                }
                JSONObject object = new JSONObject();
                object.put("msg", "success");
                invokeSuccessJs(callbackId,object.toString());
            } else if (option.equals("delete")) {
                // elements -> ["id = 1","id = 3"]
                // delete from student where id = 1;
                String[] element = jsonArrayToStringArray(elements);
                for (int i = 0;i < element.length;i++){
                    // For delete, each element is a where condition, so ["id = 1","id = 3"] runs
                    // two separate deletes on the table.
                    String sql = "delete from " + table + " where " + element[i];
                    com.bravorio.mobilesp.localstorage.database.DBUtils.executeUpdate(databaseUrl, sql, table, password);
                }
                JSONObject object = new JSONObject();
                object.put("msg", "success");
                invokeSuccessJs(callbackId,object.toString());
            } else if (option.equals("modify")) {
                // UPDATE student SET  WHERE id = 5;
                String[] element = jsonArrayToStringArray(elements);
                for (int i = 0;i < element.length;i++){
                    // For modify, subject is the set clause shared by all elements, and each
                    // element picks the rows. Subject "age = 20" with ["id = 5"] gives "update
                    // student set age = 20 where id = 5".
                    String sql = "update " + table + " set " +subject + " where " + element[i];
                    com.bravorio.mobilesp.localstorage.database.DBUtils.executeUpdate(databaseUrl, sql, table, password);
                }
                JSONObject object = new JSONObject();
                object.put("msg", "success");
                invokeSuccessJs(callbackId,object.toString());
            } else {
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
            invokeErrJs(callbackId, e.getMessage());
        }
    }
    private String resolveDatabasePath(String database) throws Exception {
        // getDir with mode 0 returns the app-private directory that the platform names
        // app_database, creating it if needed.
        File baseDir = webView.getContext().getDir("database",0);
        String basePath = baseDir.getCanonicalPath();
        String targetPath = new File(baseDir, database).getCanonicalPath();
        // Both paths are canonical, so a name like "../x.db" resolves outside baseDir and is
        // rejected, while "a.db" resolves to baseDir/a.db and passes.
        if (!targetPath.startsWith(basePath + File.separator)) {
            throw new IllegalArgumentException("invalid database name");
        }
        // The returned path joins the unresolved name, which the check above has shown stays
        // inside baseDir.
        return baseDir.getPath() + "/" + database;
    }
    private static String [] jsonArrayToStringArray(JSONArray elements) throws Exception {
        String[] element = new String[elements.length()];
        for (int i = 0; i < elements.length(); i++){
            // getString also turns numbers and booleans into text, so [1,true] becomes
            // {"1","true"}.
            element[i] = elements.getString(i);
        }
        return element;
    }
    @Override
    public HadesPlugin getCurrPlugin() {
        return this;
    }
}
