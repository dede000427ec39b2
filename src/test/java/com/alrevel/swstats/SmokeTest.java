package com.alrevel.swstats;

import static org.junit.Assert.*;

import com.alrevel.swstats.activities.HomeActivity;

import org.junit.Test;

public class SmokeTest extends AppTestBase {
    @Test
    public void logsIn() throws Exception {
        HomeActivity home = loginToHome(1);
        assertNotNull(home.statInfo);
    }
}
