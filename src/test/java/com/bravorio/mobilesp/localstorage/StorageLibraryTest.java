/*
 * Runs the local storage library under Robolectric against real SQLite and file-system calls. It
 * covers the database bridge plugin driven through BridgeDriver, DBUtils, EntityEngine with
 * registered mappings, the file action engine, and PlatformUtilsEngine's sandbox records, plugin
 * folders, resources and caches. It also covers the crypto, Base64 and reachability helpers. setUp
 * wipes the app's sandbox directories before each test so rows stored under fixed device paths do
 * not carry from one test into the next. Several pieces of state are static (the FileUtilsEngine
 * instance, EntityProviderManager registrations, the DBUtils listener), and the tests that use
 * them set what they need right before use.
 */
package com.bravorio.mobilesp.localstorage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bravorio.mobilesp.localstorage.database.DBUtils;
import com.bravorio.mobilesp.localstorage.entity.Entity;
import com.bravorio.mobilesp.localstorage.entity.EntityEngine;
import com.bravorio.mobilesp.localstorage.entity.provider.EntityProviderManager;
import com.bravorio.mobilesp.localstorage.entity.simple.SimpleEntityLoader;
import com.bravorio.mobilesp.localstorage.entity.simple.SimpleEntityMapping;
import com.bravorio.mobilesp.localstorage.files.FileUtilsEngine;
import com.bravorio.mobilesp.localstorage.files.FileUtilsProvider;
import com.bravorio.mobilesp.localstorage.files.FileUtilsUtil;
import com.bravorio.mobilesp.localstorage.files.actions.add.FileActionsAddDir;
import com.bravorio.mobilesp.localstorage.files.actions.add.FileActionsAddFileInfo;
import com.bravorio.mobilesp.localstorage.files.actions.append.FileActionsAppendFile;
import com.bravorio.mobilesp.localstorage.files.actions.delete.FileActionsDelDir;
import com.bravorio.mobilesp.localstorage.files.actions.delete.FileActionsDelFile;
import com.bravorio.mobilesp.localstorage.files.actions.modify.FileActionsModifyFileInfo;
import com.bravorio.mobilesp.localstorage.files.actions.read.FileActionsReadFileInfo;
import com.bravorio.mobilesp.localstorage.files.actions.write.FileActionsWriteFileInfo;
import com.bravorio.mobilesp.localstorage.platform.PlatformUtilsEngine;
import com.bravorio.mobilesp.localstorage.platform.TmpDBUtils;
import com.bravorio.mobilesp.localstorage.platform.sandbox.info.simcard.SandBoxSimCardInfo;
import com.bravorio.mobilesp.localstorage.platform.sandbox.info.simcard.SimCardInfo;
import com.bravorio.mobilesp.localstorage.platform.sandbox.plugin.config.PluginInfo;
import com.bravorio.mobilesp.localstorage.platform.sdcard.SDCardInfos;
import com.bravorio.mobilesp.localstorage.platform.sdcard.cache.InitSDCardCacheInterface;
import com.bravorio.mobilesp.localstorage.platform.sdcard.cache.SDCardCacheInfos;
import com.bravorio.mobilesp.localstorage.platform.sdcard.resources.InitSDCardResourcesInterface;
import com.bravorio.mobilesp.localstorage.platform.sdcard.resources.SDCardResourceInfos;
import com.bravorio.mobilesp.localstorage.utils.Base64Utils;
import com.bravorio.mobilesp.localstorage.utils.DESSecurityUtils;
import com.bravorio.mobilesp.localstorage.utils.RSASecurityUtils;
import com.bravorio.mobilesp.localstorage.utils.ReachabilityUtils;
import com.prinenor.mspbridgeplugin.BridgeDriver;
import com.prinenor.mspbridgeplugin.ScriptRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

/**
 * ScriptRecorder as a shadow collects the scripts the app runs in the page, which
 * BridgeDriver.call hands back in the database plugin test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptRecorder.class)
public class StorageLibraryTest {
    /**
     * The Robolectric application of the current test; its package name and files and cache dirs
     * give every path used below.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The library keeps its sandbox under these absolute device paths.
        deleteTree(new File("/data/data/" + app.getPackageName()));
        // The card-side copy is keyed by package name too, so only this app's folder goes.
        deleteTree(new File(SDCardInfos.SDCARD_INFO_DIR_ABS_PATH_WHIOUT_PAKCAGE_DIR + "/" + app.getPackageName()));
    }

    /**
     * Removes a file or tree depth first, because a directory deletes only once empty. listFiles
     * gives null for a plain file or a missing path, which ends the recursion, and the ignored
     * delete result makes a missing root a no-op.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }

    /**
     * Builds a database plugin URL from "method json": text before the first space is the method,
     * the rest the parameters, so spaces inside the JSON, as in the create-table SQL, stay in the
     * parameters. The id becomes the callbackid echoed in the answer.
     */
    private static String db(String json, String id) throws Exception {
        return BridgeDriver.url("HadesBridgeDataBasePlugin", json.substring(0, json.indexOf(' ')), json.substring(json.indexOf(' ') + 1), id);
    }

    @Test
    public void databasePluginJobs() throws Exception {
        BridgeDriver d = new BridgeDriver();
        // Each call must add exactly one script, so index i holds the answer to callback id i+1;
        // an extra or missing script would shift every assertion below.
        List<String> out = new ArrayList<>();
        // Database name and the password every later call opens it with.
        String base = "\"database\":\"s.db\",\"password\":\"pw\"";
        // Created without a password field; the second create of the same name must fail.
        out.addAll(d.call(db("createDatabase {\"database\":\"s.db\"}", "1"), 5000));
        out.addAll(d.call(db("createDatabase {\"database\":\"s.db\"}", "2"), 5000));
        out.addAll(d.call(db("createTable {" + base + ",\"sql\":\"create table st(id integer, name text)\"}", "3"), 5000));
        out.addAll(d.call(db("queryData {" + base + ",\"filter\":\"select * from st\"}", "4"), 5000));
        // The add option pairs each inner array with the two placeholders of the subject, giving
        // rows (1, mike) and (2, anna).
        out.addAll(d.call(db("updataElement {" + base + ",\"table\":\"st\",\"option\":\"add\",\"subject\":\"(id,name) values(?,?)\",\"elements\":[[\"1\",\"mike\"],[\"2\",\"anna\"]]}", "5"), 5000));
        // The modify option uses the subject as the new value and each element as the row
        // condition, so anna becomes ann.
        out.addAll(d.call(db("updataElement {" + base + ",\"table\":\"st\",\"option\":\"modify\",\"subject\":\"name='ann'\",\"elements\":[\"id = 2\"]}", "6"), 5000));
        // Delete with an empty subject removes the rows matching id = 1.
        out.addAll(d.call(db("updataElement {" + base + ",\"table\":\"st\",\"option\":\"delete\",\"subject\":\"\",\"elements\":[\"id = 1\"]}", "7"), 5000));
        out.addAll(d.call(db("queryData {" + base + ",\"filter\":\"select * from st\"}", "8"), 5000));
        // The same file opened with a wrong password must fail with the SQLite "file is not a
        // database" error.
        out.addAll(d.call(db("queryData {\"database\":\"s.db\",\"password\":\"bad\",\"filter\":\"select * from st\"}", "9"), 5000));
        out.addAll(d.call(db("dropTable {" + base + ",\"tableName\":\"st\"}", "10"), 5000));
        out.addAll(d.call(db("queryData {" + base + ",\"filter\":\"select * from st\"}", "11"), 5000));
        // Answers are hadesSuccess(id, text) or hadesError(id, message); success data is a JSON
        // string inside the script, hence the doubled escaping.
        assertEquals("hadesSuccess(\"1\",\"{\\\"msg\\\":\\\"success\\\"}\")", out.get(0));
        assertEquals("hadesError(\"2\",\"database already exist\")", out.get(1));
        assertTrue(out.get(2), out.get(2).startsWith("hadesSuccess(\"3\""));
        assertEquals("hadesSuccess(\"4\",\"[]\")", out.get(3));
        // After add, modify and delete only (2, ann) is left; values come back as strings, and the
        // assertion also fixes the key order name, then id.
        assertEquals("hadesSuccess(\"8\",\"[{\\\"name\\\":\\\"ann\\\",\\\"id\\\":\\\"2\\\"}]\")", out.get(7));
        assertTrue(out.get(8), out.get(8).startsWith("hadesError(\"9\",\"file is not a database"));
        assertTrue(out.get(9), out.get(9).startsWith("hadesSuccess(\"10\""));
        assertTrue(out.get(10), out.get(10).startsWith("hadesError(\"11\",\"no such table"));
    }

    @Test
    public void dbUtilsOnPlainAndEncryptedDatabasesWithRowCountNotice() throws Exception {
        final List<String> notices = new ArrayList<>();
        // Listener and a row limit of 2; DBUtils keeps them statically, so they are cleared at the
        // end.
        DBUtils.init(new DBUtils.DataRecordRationLinstener() {
            public void onOverRation() { notices.add("over"); }
            public void onInRation() { notices.add("in"); }
            public void onReachRation() { notices.add("reach"); }
        }, 2);
        String plain = new File(app.getFilesDir(), "plain.db").getPath();
        // The plain database file is made first with the platform's SQLite; the encrypted one
        // below is created by executeEncryptUpdate itself.
        SQLiteDatabase.openOrCreateDatabase(plain, null).close();
        DBUtils.executeUpdate(plain, "create table t(a text)", "t");
        for (String v : new String[]{"x", "y", "z"}) {
            DBUtils.executeUpdate(plain, "insert into t(a) values(?)", new Object[]{v}, "t");
        }
        // Four updates, three of them inserts, must leave exactly these three notices in this
        // order.
        assertEquals("[in, reach, over]", notices.toString());
        // The plain file is queried without a password and holds all three rows.
        assertEquals(3, DBUtils.executeQuery(plain, "select * from t", null).getRowCount());

        String enc = new File(app.getFilesDir(), "enc.db").getPath();
        // Every encrypted call carries the key; key1 creates and fills the file.
        DBUtils.executeEncryptUpdate(enc, "create table t(a text)", "key1");
        DBUtils.executeEncryptUpdate(enc, "insert into t(a) values(?)", new Object[]{"secret"}, "key1");
        com.bravorio.mobilesp.localstorage.database.ResultSet rs = DBUtils.executeQuery(enc, "select a from t", null, "key1");
        // next moves to the first row, and getString takes a zero-based column index, as "select
        // a" puts a at 0.
        assertTrue(rs.next());
        assertEquals("secret", rs.getString(0));
        // Any exception counts as refusal; reaching fail means a wrong key read the file.
        try {
            DBUtils.executeQuery(enc, "select a from t", null, "key2");
            fail("a wrong password opens the database");
        } catch (Exception expected) {
        }
        // Clears the static listener so updates in later tests do not add to this test's list.
        DBUtils.init(null, 0);
    }

    @Test
    public void entityEngineCreatesLoadsUpdatesAndDeletes() throws Exception {
        String path = new File(app.getFilesDir(), "cards.db").getPath();
        SQLiteDatabase.openOrCreateDatabase(path, null).close();
        // Maps SimCardInfo to table cards, keyed by the ID column, with the same SIMCARD_INFOS
        // array given for both column lists; registration is by class name and outlasts this test.
        EntityProviderManager.getInstance().registerEntity(SimCardInfo.class.getName(), new SimpleEntityLoader(),
                new SimpleEntityMapping("cards", new String[]{SandBoxSimCardInfo.ID},
                        SandBoxSimCardInfo.SIMCARD_INFOS, SandBoxSimCardInfo.SIMCARD_INFOS), null);
        EntityEngine engine = new EntityEngine(path);
        // The table is built from that same column list, so mapping and schema agree.
        engine.executeUpdate(TmpDBUtils.createTableSentence("cards", SandBoxSimCardInfo.SIMCARD_INFOS));
        engine.createEntity(card("1", "OpA", "AAA"), null);
        engine.createEntity(card("2", "OpB", "BBB"), null);
        // The where clause and its arguments go to the query as given; only card 2 has ICCID BBB.
        List<Entity> found = engine.loadEntities(SimCardInfo.class, "iccid=?", new String[]{"BBB"}, null);
        assertEquals(1, found.size());
        assertEquals("OpB", ((SimCardInfo) found.get(0)).getCarrierOperator());

        // Update finds the row by key id 2 and rewrites its columns, turning OpB into OpC.
        SimCardInfo changed = card("2", "OpC", "BBB");
        engine.updateEntity(changed, null);
        // A card carrying only its key; loadEntity fills the rest in place.
        SimCardInfo loaded = card("2", null, null);
        engine.loadEntity(loaded, null);
        assertEquals("OpC", loaded.getCarrierOperator());

        // Delete goes by key, leaving card 1 as the only row.
        engine.deleteEntity(changed, null);
        // Null where and arguments load every row.
        List<Entity> left = engine.loadEntities(SimCardInfo.class, null, null, null);
        assertEquals(1, left.size());
        assertEquals("1", ((SimCardInfo) left.get(0)).getId());
    }

    /** An entity with a numeric key part and a byte column, keyed by number and room. */
    public static class Ticket implements Entity {
        /**
         * The mapping below names its columns after these fields: no, room and level.
         */
        private int no;
        private String room;
        /**
         * The constructor casts to byte, so a level of 200 would wrap to -56.
         */
        private byte level;

        /**
         * The only public constructor; loadEntities receives nothing but Ticket.class to build its
         * results from.
         */
        public Ticket() {
        }

        Ticket(int no, String room, int level) {
            this.no = no;
            this.room = room;
            this.level = (byte) level;
        }

        /**
         * Copies every field from another Ticket; any other Entity type fails the cast with
         * ClassCastException.
         */
        @Override
        public void clone(Entity entity) {
            Ticket ticket = (Ticket) entity;
            no = ticket.no;
            room = ticket.room;
            level = ticket.level;
        }
    }

    @Test
    public void entityEngineWithNumericAndSeveralKeysOrOneColumn() throws Exception {
        String path = new File(app.getFilesDir(), "tickets.db").getPath();
        SQLiteDatabase.openOrCreateDatabase(path, null).close();
        String[] columns = {"no", "room", "level"};
        // Key of two columns: tickets 5/A and 5/B share a number and differ only by room.
        EntityProviderManager.getInstance().registerEntity(Ticket.class.getName(), new SimpleEntityLoader(),
                new SimpleEntityMapping("tickets", new String[]{"no", "room"}, columns, columns), null);
        EntityEngine engine = new EntityEngine(path);
        engine.executeUpdate(TmpDBUtils.createTableSentence("tickets", columns));
        engine.createEntity(new Ticket(5, "A", 1), null);
        engine.createEntity(new Ticket(5, "B", 3), null);
        // The 0 level must be replaced by the stored 3; with the number alone as key, row 5/A with
        // level 1 could match instead.
        Ticket loaded = new Ticket(5, "B", 0);
        engine.loadEntity(loaded, null);
        assertEquals(3, loaded.level);
        // Deleting 5/A must keep 5/B although both have number 5.
        engine.deleteEntity(new Ticket(5, "A", 0), null);
        List<Entity> left = engine.loadEntities(Ticket.class, null, null, null);
        assertEquals(1, left.size());
        assertEquals("B", ((Ticket) left.get(0)).room);

        // Registering the same class name again replaces its mapping: from here Ticket lives in
        // table numbers, with no as the key and the only column.
        EntityProviderManager.getInstance().registerEntity(Ticket.class.getName(), new SimpleEntityLoader(),
                new SimpleEntityMapping("numbers", new String[]{"no"}, new String[]{"no"}, new String[]{"no"}), null);
        engine.executeUpdate(TmpDBUtils.createTableSentence("numbers", new String[]{"no"}));
        // Room and level are outside this mapping, so only the number 7 is stored.
        engine.createEntity(new Ticket(7, null, 0), null);
        // The first row is 7, not the ticket 5/B still in table tickets, so loads follow the new
        // mapping.
        assertEquals(7, ((Ticket) engine.loadEntities(Ticket.class, null, null, null).get(0)).no);
    }

    /**
     * A null operator or ICCID leaves that setter uncalled, giving key-only cards for loadEntity.
     */
    private static SimCardInfo card(String id, String operator, String iccid) {
        SimCardInfo card = new SimCardInfo();
        card.setId(id);
        if (operator != null) card.setCarrierOperator(operator);
        if (iccid != null) card.setIccid(iccid);
        return card;
    }

    /**
     * Runs one file action on the FileUtilsEngine singleton; the provider set here replaces the
     * previous one, so calls must not interleave. info is the content to write, and encrypt is "1"
     * below for encrypted content and null for plain.
     */
    private static Object file(com.bravorio.mobilesp.localstorage.files.actions.FilesActions action, String dir, String name, String info, String encrypt) {
        FileUtilsEngine engine = FileUtilsEngine.getInstance();
        engine.setProvider(new FileUtilsProvider(action, dir, null, name, info, encrypt, null));
        return engine.doFileAction(0);
    }

    @Test
    public void fileUtilsEngineActions() throws Exception {
        String root = app.getCacheDir().getPath();
        String dir = root + "/notes";
        // AddDir takes the parent as dir and the new folder as name.
        file(new FileActionsAddDir(), root, "notes", null, null);
        assertTrue(new File(dir).isDirectory());
        // Write then append: the read must give both parts joined with nothing between.
        file(new FileActionsAddFileInfo(), dir, "a.txt", "one", null);
        file(new FileActionsAppendFile(), dir, "a.txt", "two", null);
        // trim keeps surrounding whitespace in the read result from failing the check.
        assertEquals("onetwo", file(new FileActionsReadFileInfo(), dir, "a.txt", null, null).toString().trim());
        // Modify replaces the whole content rather than adding to it.
        file(new FileActionsModifyFileInfo(), dir, "a.txt", "three", null);
        assertEquals("three", file(new FileActionsReadFileInfo(), dir, "a.txt", null, null).toString().trim());

        // With encrypt "1" the stored bytes must not contain the plain text, and reading with "1"
        // must give it back.
        file(new FileActionsWriteFileInfo(), dir, "s.txt", "hidden", "1");
        String stored = new String(java.nio.file.Files.readAllBytes(new File(dir, "s.txt").toPath()), StandardCharsets.UTF_8);
        assertFalse(stored.contains("hidden"));
        assertEquals("hidden", file(new FileActionsReadFileInfo(), dir, "s.txt", null, "1").toString().trim());

        // A modify tells its success; a copy tells whether the file was saved.
        assertTrue(FileUtilsUtil.modifyAFile(dir + "/a.txt", "four"));
        // With no source name the stream is saved as c.bin; naming a.txt in that place makes the
        // same call return false.
        assertTrue(FileUtilsEngine.getInstance().doStreamAction(dir, null, "c.bin", new ByteArrayInputStream(new byte[]{1})));
        assertFalse(FileUtilsEngine.getInstance().doStreamAction(dir, "a.txt", "c.bin", new ByteArrayInputStream(new byte[]{1})));

        file(new FileActionsDelFile(), dir, "a.txt", null, null);
        assertFalse(new File(dir, "a.txt").exists());
        // DelDir is given parent and name like AddDir and removes the folder with it.
        file(new FileActionsDelDir(), root, "notes", null, null);
        assertFalse(new File(dir).exists());
    }

    @Test
    public void platformEngineSandboxInfos() {
        // Without the phone-state permission the device info is still stored.
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Neither the telephony permission flag nor the app's grant is on yet; both are switched
        // on together below.
        shadowOf(tm).setReadPhoneStatePermission(false);
        PlatformUtilsEngine.addSandBoxDeviceInfos(app);
        assertEquals(Build.MODEL, PlatformUtilsEngine.getSandBoxDeviceInfo(app).getDeviceModel());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(tm).setReadPhoneStatePermission(true);
        // Carrier and SIM serial that the first stored card must carry.
        shadowOf(tm).setSimOperatorName("TestCarrier");
        shadowOf(tm).setSimSerialNumber("8986001");
        // Storing device info again, now with the permission, must still read back the same model.
        PlatformUtilsEngine.addSandBoxDeviceInfos(app);
        assertEquals(Build.MODEL, PlatformUtilsEngine.getSandBoxDeviceInfo(app).getDeviceModel());
        PlatformUtilsEngine.addSandBoxSystemInfos(app);
        // The system version is stored as the SDK level in text form.
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), PlatformUtilsEngine.getSandBoxSystemInfo(app).getSystemVersion());
        // First card, ICCID 8986001.
        PlatformUtilsEngine.addSandBoxSimCardInfos(app);
        // Another card beside it, added twice: only its own row is replaced.
        shadowOf(tm).setSimSerialNumber("8986002");
        PlatformUtilsEngine.addSandBoxSimCardInfos(app);
        PlatformUtilsEngine.addSandBoxSimCardInfos(app);
        SimCardInfo[] cards = PlatformUtilsEngine.getSandBoxSimCardInfos(app);
        // Cards come back in the order stored, the first with the carrier and serial set before
        // it.
        assertEquals(2, cards.length);
        assertEquals("TestCarrier", cards[0].getCarrierOperator());
        assertEquals("8986001", cards[0].getIccid());
        assertEquals("8986002", cards[1].getIccid());
    }

    @Test
    public void platformEnginePluginRecordsAndFolders() {
        // Records are keyed by plugin ID: the third add, again with ID p2, replaces a record, so
        // the count stays 2.
        PlatformUtilsEngine.addPluginInfo(app, plugin("p1", "first"));
        PlatformUtilsEngine.addPluginInfo(app, plugin("p2", "second"));
        PluginInfo again = plugin("p2", "renamed");
        PlatformUtilsEngine.addPluginInfo(app, again);
        // Storing leaves the object passed in as it was.
        assertEquals("renamed", again.getPluginName());
        assertEquals(2, PlatformUtilsEngine.getPluginInfos(app).length);
        // Lookups take a PluginInfo holding only the ID.
        assertEquals("renamed", PlatformUtilsEngine.getPluginInfo(app, plugin("p2", null)).getPluginName());
        assertEquals("first", PlatformUtilsEngine.getPluginInfo(app, plugin("p1", null)).getPluginName());
        // deletePluginInfo goes by name: "first" removes p1 and leaves p2.
        PlatformUtilsEngine.deletePluginInfo(app, "first");
        PluginInfo[] left = PlatformUtilsEngine.getPluginInfos(app);
        assertEquals(1, left.length);
        assertEquals("p2", left[0].getPluginID());

        // Plugin folders sit at plugin/plugin plus the ID inside the app's data directory, which
        // setUp wipes.
        File folder = new File("/data/data/" + app.getPackageName() + "/plugin/plugin7");
        // addPlugin makes the folder and also a record, raising the count from 1 to 2.
        PlatformUtilsEngine.addPlugin(app, "7");
        assertTrue(folder.isDirectory());
        assertEquals(2, PlatformUtilsEngine.getPluginInfos(app).length);
        // Removal goes by ID: a record named "7" under another ID stays, and p2 ("renamed") goes.
        PlatformUtilsEngine.addPluginInfo(app, plugin("p3", "7"));
        // Removes folder plugin7 together with the record whose ID is 7.
        PlatformUtilsEngine.removePlugin(app, "7");
        assertFalse(folder.exists());
        // An ID that never had a folder still has its record removed.
        PlatformUtilsEngine.removePlugin(app, "p2");
        left = PlatformUtilsEngine.getPluginInfos(app);
        assertEquals(1, left.length);
        assertEquals("p3", left[0].getPluginID());
    }

    private static PluginInfo plugin(String id, String name) {
        PluginInfo info = new PluginInfo();
        info.setPluginID(id);
        info.setPluginName(name);
        return info;
    }

    @Test
    public void platformEngineResourcesAndCaches() throws Exception {
        // Every resource and cache here is under the plugin directory kind, keyed by plugin ID.
        SDCardInfos.SDCardInfoDirKind plugin = new SDCardInfos.SDCardInfoDirKindPlugin();
        // Writes the text into a.txt; getResource then hands back that file.
        PlatformUtilsEngine.addResource(app, plugin, new SDCardResourceInfos.SDCardResourceInfosKind(), "p1", "a.txt", "hello");
        File resource = PlatformUtilsEngine.getResource(app, plugin, new SDCardResourceInfos.SDCardResourceInfosKind(), "p1", "a.txt");
        assertEquals("hello", new String(java.nio.file.Files.readAllBytes(resource.toPath()), StandardCharsets.UTF_8).trim());
        // A name never written gives null rather than a file.
        assertNull(PlatformUtilsEngine.getResource(app, plugin, new SDCardResourceInfos.SDCardResourceInfosKind(), "p1", "b.txt"));

        SDCardCacheInfos.SDCardCacheInfosKind kind = new SDCardCacheInfos.SDCardCacheInfosKind();
        // Here the content comes last; getCaches lists one file for the single cache added.
        PlatformUtilsEngine.addCache(app, plugin, kind, "p1", "cached");
        File[] caches = PlatformUtilsEngine.getCaches(app, plugin, kind, "p1");
        assertEquals(1, caches.length);
        assertEquals("cached", new String(java.nio.file.Files.readAllBytes(caches[0].toPath()), StandardCharsets.UTF_8).trim());
        PlatformUtilsEngine.rmCache(app, plugin, kind, "p1");
        // After rmCache the listing is an empty array, not null.
        assertEquals(0, PlatformUtilsEngine.getCaches(app, plugin, kind, "p1").length);

        // Objects made later share the file engine; an earlier one still runs its own action.
        InitSDCardCacheInterface first = new InitSDCardCacheInterface(app) {};
        new InitSDCardResourcesInterface(app) {};
        // The instance method takes the content before the plugin ID, so "later" lands in the
        // caches of p2.
        first.addCache(plugin, kind, "later", "p2");
        assertEquals(1, PlatformUtilsEngine.getCaches(app, plugin, kind, "p2").length);
    }

    @Test
    public void securityUtilsAndReachability() throws Exception {
        // A round trip through the public and then the private key must return the message
        // unchanged.
        KeyPair pair = RSASecurityUtils.generateKeyPair(1024);
        byte[] data = "message".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(data, RSASecurityUtils.decryptByPrivateKey(RSASecurityUtils.encryptByPublicKey(data, pair.getPublic()), pair.getPrivate()));
        // Padded: the same message encrypts differently each time.
        assertFalse(java.util.Arrays.equals(RSASecurityUtils.encryptByPublicKey(data, pair.getPublic()),
                RSASecurityUtils.encryptByPublicKey(data, pair.getPublic())));
        // A signature checks against the signed bytes and fails for any other bytes.
        byte[] sign = RSASecurityUtils.sign(data, pair.getPrivate());
        assertTrue(RSASecurityUtils.verify(data, pair.getPublic(), sign));
        assertFalse(RSASecurityUtils.verify("other".getBytes(StandardCharsets.UTF_8), pair.getPublic(), sign));

        // One key string serves the text API and, as bytes through loadKey, the byte API.
        String key = "0123456789abcdef01234567";
        String encrypted = DESSecurityUtils.encrypt("plain text", key);
        assertEquals("plain text", DESSecurityUtils.decrypt(encrypted, key));
        // Equal plain blocks give different cipher blocks.
        byte[] blocks = DESSecurityUtils.encrypt("AAAAAAAAAAAAAAAA".getBytes(StandardCharsets.UTF_8), DESSecurityUtils.loadKey(key.getBytes(StandardCharsets.UTF_8)));
        // Compares each pair of neighbouring 8-byte cipher blocks: for 16 bytes of output only i =
        // 0 runs, for 24 also i = 8.
        for (int i = 0; i + 16 <= blocks.length; i += 8) {
            assertFalse(java.util.Arrays.equals(java.util.Arrays.copyOfRange(blocks, i, i + 8), java.util.Arrays.copyOfRange(blocks, i + 8, i + 16)));
        }
        // The input makes the encoding contain / and +, which pins the standard Base64 alphabet
        // rather than the URL-safe one.
        assertEquals("aGk/Pz4+", Base64Utils.encodeBase64("hi??>>".getBytes(StandardCharsets.UTF_8)));
        assertEquals("hi??>>", new String(Base64Utils.decodeBase64("aGk/Pz4+"), StandardCharsets.UTF_8));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi as the active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(ReachabilityUtils.ReachableViaWiFi, ReachabilityUtils.currentReachabilityStatus(app));
        // With no active network at all the status is NotReachable.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(ReachabilityUtils.NotReachable, ReachabilityUtils.currentReachabilityStatus(app));
    }
}
