/*
 * Checks local persistence: ServerConfigDao keeps one server configuration and one user, and the
 * crash handler and the file log utility write their entries. Log files are looked for in an
 * ECE-log directory on shadow external storage. That storage is marked as mounted before file
 * logging is switched on.
 */
package com.garrobex.xutils3lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.garrobex.xutils3lib.api.ServerConfigDao;
import com.garrobex.xutils3lib.base.BaseApplication;
import com.garrobex.xutils3lib.entitys.ServerConfig;
import com.garrobex.xutils3lib.entitys.UserDbEntity;
import com.garrobex.xutils3lib.tools.CrashHandler;
import com.garrobex.xutils3lib.tools.Save2FileLogUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StorageAndLogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void serverConfigDaoKeepsConfigurationAndUser() {
        ServerConfig config = new ServerConfig();
        config.setHeaderValue("h1");
        config.setLoginUrl("http://a/login");
        ServerConfigDao.saveServerConfig(config, app);
        ServerConfig update = new ServerConfig();
        update.setHeaderValue("h2");
        // Updating with a config that holds only a header replaces the stored record as a whole,
        // so the login URL read back is null.
        ServerConfigDao.updateInfo(update, app);
        assertEquals("h2", ServerConfigDao.getServerConfig(app).getHeaderValue());
        assertNull(ServerConfigDao.getServerConfig(app).getLoginUrl());

        for (String phone : new String[]{"555-1", "555-2"}) {
            UserDbEntity user = new UserDbEntity();
            user.setUrl("http://a/login");
            user.setLoginNoParaName("loginName");
            user.setPhone(phone);
            ServerConfigDao.saveUserInfo(user, app);
        }
        // After two saves, the later user is the one read back.
        UserDbEntity user = ServerConfigDao.getUserInfo(app);
        assertEquals("555-2", user.getPhone());
        assertEquals("loginName", user.getLoginNoParaName());
        assertEquals("http://a/login", user.getUrl());
        ServerConfigDao.clearUserInfo(app);
        assertNull(ServerConfigDao.getUserInfo(app));
    }

    @Test
    public void crashHandlerAndLogUtilWriteTheirLogs() throws Exception {
        CrashHandler crashHandler = CrashHandler.getInstance();
        // With the second argument false, the caught exception is read back through getCrashLog as
        // a single entry whose text opens with the tag.
        crashHandler.init(app, false);
        crashHandler.saveTryCatchException(new IllegalStateException("boom"), "checkout");
        Map<String, ?> saved = crashHandler.getCrashLog();
        assertEquals(1, saved.size());
        assertTrue(saved.values().iterator().next().toString().startsWith("checkout Caught Exceptions:boom\r\n"));
        crashHandler.clearCrashLog();
        assertTrue(crashHandler.getCrashLog().isEmpty());

        // Marks shadow external storage mounted before file logging is switched on; the log files
        // are then looked for under its ECE-log directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File logDir = new File(Environment.getExternalStorageDirectory(), "ECE-log");
        crashHandler.init(app, true);
        crashHandler.saveLog("cart opened");
        // One file starting with log- is expected, holding the saved text after a "Save Log: "
        // prefix.
        File[] files = logDir.listFiles((dir, name) -> name.startsWith("log-"));
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(files[0].toPath())).startsWith("Save Log: cart opened\r\n"));

        Save2FileLogUtil.getInstance(app).appendLogToFile("order sent");
        File log = new File(logDir, "log.txt");
        // Waits for log.txt to fill, as the append may finish after the call returns.
        TestServer.waitFor(() -> log.length() > 0);
        String text = new String(Files.readAllBytes(log.toPath()));
        // The text starts with a device id label and ends with the message; trim drops the
        // trailing line break.
        assertTrue(text, text.startsWith("DEVICE_ID:") && text.trim().endsWith(": order sent"));
    }
}
