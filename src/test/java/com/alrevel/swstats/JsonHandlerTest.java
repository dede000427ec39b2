/*
 * Checks how JsonHandler turns server answers into values and business objects, and how it builds
 * request bodies, using literal JSON strings run under Robolectric. Each test pairs well-formed
 * answers with missing keys, JSON nulls and malformed input. The tests pin down which of these
 * give a default such as -1 or null and which throw ParsingException. The last test goes the other
 * way: it serializes Stat and Expense objects, then reads the result back with org.json to see
 * which fields are left out.
 */
package com.alrevel.swstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alrevel.swstats.bl.bo.DealerInfo;
import com.alrevel.swstats.bl.bo.Expense;
import com.alrevel.swstats.bl.bo.Stat;
import com.alrevel.swstats.bl.bo.StatInfo;
import com.alrevel.swstats.bl.service.JsonHandler;
import com.alrevel.swstats.common.exception.ParsingException;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonHandlerTest {

    /**
     * Passes only when the call throws ParsingException. A normal return reaches fail(), whose
     * AssertionError is not caught here, and any other exception propagates, so both of those fail
     * the test.
     */
    private static void assertParsingException(Callable<?> call) throws Exception {
        try {
            call.call();
            fail("no ParsingException");
        } catch (ParsingException expected) {
            // the user's text travels in the exception
        }
    }

    @Test
    public void loginVersionAndTokenAnswers() throws Exception {
        assertEquals(200, JsonHandler.getLoginResponse("{\"statusCode\":200,\"statusMessage\":\"OK\"}").getStatusCode());
        // A JSON null and a missing statusCode both give -1. A statusCode holding text, or a body
        // that is not JSON at all, throws instead of defaulting.
        assertEquals(-1, JsonHandler.getLoginResponse("{\"statusCode\":null}").getStatusCode());
        assertEquals(-1, JsonHandler.getLoginResponse("{}").getStatusCode());
        assertParsingException(() -> JsonHandler.getLoginResponse("<html>"));
        assertParsingException(() -> JsonHandler.getLoginResponse("{\"statusCode\":\"ok\"}"));

        assertEquals(12, JsonHandler.getVersionCodeResponse("{\"versionCode\":12}"));
        // versionCode follows the same rule: a missing key gives -1, while an empty body throws
        // rather than giving -1.
        assertEquals(-1, JsonHandler.getVersionCodeResponse("{}"));
        assertParsingException(() -> JsonHandler.getVersionCodeResponse(""));

        // The token counts as valid when the answer has no accessTokenInfo at all; only an
        // explicit isValid false rejects it.
        assertTrue(JsonHandler.isValidAccessToken("{}"));
        assertTrue(JsonHandler.isValidAccessToken("{\"accessTokenInfo\":{\"isValid\":true}}"));
        assertFalse(JsonHandler.isValidAccessToken("{\"accessTokenInfo\":{\"isValid\":false}}"));
        assertParsingException(() -> JsonHandler.isValidAccessToken("unauthorized"));
    }

    @Test
    public void weekStatsWithMissingKeysAndExpenses() throws Exception {
        // A body without retrieveStatsDetailListResponse gives null, not an empty StatInfo.
        assertNull(JsonHandler.parseStatListResponse("{}"));
        StatInfo empty = JsonHandler.parseStatListResponse(
                "{\"retrieveStatsDetailListResponse\":{\"isSalesPeriodClosed\":true,\"statsDetails\":[]}}");
        assertTrue(empty.isSalesPeriodClosed());
        // An empty statsDetails array leaves the stat list null rather than empty, so callers must
        // check for null before indexing it.
        assertNull(empty.getStats());

        // Here calls is a JSON null and units is absent; both must come back as -1, while demos
        // and cashCollected keep their values.
        StatInfo week = JsonHandler.parseStatListResponse("{\"retrieveStatsDetailListResponse\":{\"statsDetails\":["
                + "{\"id\":5,\"day\":\"2026-12-07\",\"hasStats\":true,\"calls\":null,\"demos\":3,\"cashCollected\":12.5,"
                + "\"expenses\":[{\"id\":9,\"categoryCode\":2,\"amount\":12.75,\"description\":\"Lunch\",\"day\":\"other\"}]}]}}");
        // isSalesPeriodClosed is missing from this answer, so it must read as false.
        assertFalse(week.isSalesPeriodClosed());
        Stat stat = week.getStats().get(0);
        assertEquals(5, stat.getId());
        assertEquals(-1L, (long) stat.getCalls());
        assertEquals(-1L, (long) stat.getUnits());
        assertEquals(3L, (long) stat.getDemos());
        assertEquals(12.5, stat.getCashCollected(), 0);
        assertTrue(stat.isExpenseAvailable());
        Expense expense = stat.getExpenses().get(0);
        // The expense takes its day from the enclosing stat, overriding the day value it was sent
        // with.
        assertEquals("2026-12-07", expense.getDay());
        assertEquals(12.75, expense.getAmount(), 0);
        assertEquals(2, expense.getCategoryCode());

        // An expenses entry that is a number rather than an object throws ParsingException instead
        // of being skipped.
        assertParsingException(() -> JsonHandler.parseStatListResponse(
                "{\"retrieveStatsDetailListResponse\":{\"statsDetails\":[{\"day\":\"2026-12-07\",\"expenses\":[7]}]}}"));
        // Without a statsDetail object the submit answer parses to null; with one, its id is
        // carried onto the returned Stat.
        assertNull(JsonHandler.parseSubmitResponse("{\"submitStatsDetailResponse\":{}}"));
        assertEquals(8, JsonHandler.parseSubmitResponse("{\"submitStatsDetailResponse\":{\"statsDetail\":{\"id\":8}}}").getId());
    }

    @Test
    public void configurationFindsItsListsAndRefusesABadProvince() throws Exception {
        DealerInfo dealerInfo = JsonHandler.parseConfigResponse("{\"pointOfSaleConfiguration\":{\"dealerConfig\":"
                + "{\"accountNumber\":\"7\",\"divisionCode\":17,\"fieldLandlordAddressUpdateRequired\":true,\"fieldLandlordStateProvinceCode\":\"2\"},"
                + "\"stateProvinceInfoList\":[{\"code\":2,\"name\":\"Ontario\"}],"
                + "\"expenseCategoryList\":[{\"code\":1,\"description\":\"Fuel\",\"listPriority\":3}]}}");
        // The account number and the province code are sent as strings and read back as strings,
        // while divisionCode is read as an int.
        assertEquals("7", dealerInfo.getDealerAccountNumber());
        assertEquals(17, dealerInfo.getDivisionCode());
        assertTrue(dealerInfo.isFieldLandlordAddressUpdateRequired());
        assertEquals("2", dealerInfo.getFieldLandlordStateProvinceCode());
        assertEquals("Ontario", dealerInfo.getStateProvinces().get(0).getName());
        assertEquals("Fuel", dealerInfo.getExpenseCategories().get(0).getDescription());
        // A dealer field absent from dealerConfig, such as the first name, gives null.
        assertNull(dealerInfo.getDealerFirstName());

        // A province list entry that is a plain string instead of an object throws.
        assertParsingException(() -> JsonHandler.parseConfigResponse("{\"pointOfSaleConfiguration\":{\"dealerConfig\":{},"
                + "\"stateProvinceInfoList\":[\"Ontario\"]}}"));
        // A token rejection has no pointOfSaleConfiguration. Unlike parseStatListResponse on a
        // missing wrapper, this throws instead of returning null.
        assertParsingException(() -> JsonHandler.parseConfigResponse("{\"accessTokenInfo\":{\"isValid\":false}}"));
    }

    @Test
    public void submitJsonSendsNoIdForMinusOneOrZeroAndNoCashForMinusOne() throws Exception {
        // A null Stat gives an empty string rather than a JSON body.
        assertEquals("", JsonHandler.getSubmitJson(null));
        // The cases are id -1 with cash -1, id 0 with cash -1, and id 42 with cash 0. Only the
        // last may send id and cashCollected, so 0 cash counts as a real amount and only -1 means
        // unset. isNull is true for a missing key as well as for a JSON null, so either form
        // passes.
        for (long id : new long[] {-1, 0, 42}) {
            Stat stat = new Stat();
            stat.setId(id);
            stat.setCashCollected(id == 42 ? 0 : -1);
            JSONObject detail = new JSONObject(JsonHandler.getSubmitJson(stat))
                    .getJSONObject("submitStatsDetailRequest").getJSONObject("statsDetail");
            assertEquals(id == 42, !detail.isNull("id"));
            assertEquals(id == 42, !detail.isNull("cashCollected"));
            // No day was set on the Stat, so day must be missing or null.
            assertTrue(detail.isNull("day"));
        }

        // The first expense supplies the day for the whole expense day; the second has a server id
        // and no day.
        Expense first = new Expense(1);
        first.setDay("2026-12-07");
        first.setAmount(12.5);
        Expense second = new Expense(2);
        second.setId(9L);
        JSONObject day = new JSONObject(JsonHandler.submitExpenseJson(Arrays.asList(first, second)))
                .getJSONObject("submitExpenseDayRequest").getJSONObject("expenseDay");
        assertEquals("2026-12-07", day.getString("day"));
        // The day object carries no id even though the second expense has one, and mileage is sent
        // as 0.
        assertFalse(day.has("id"));
        assertEquals(0, day.getInt("mileage"));
        // Expenses keep their list order: index 0 is the first expense with its amount, and index
        // 1 keeps id 9.
        assertEquals(12.5, day.getJSONArray("expenses").getJSONObject(0).getDouble("amount"), 0);
        assertEquals(9, day.getJSONArray("expenses").getJSONObject(1).getLong("id"));
    }
}
