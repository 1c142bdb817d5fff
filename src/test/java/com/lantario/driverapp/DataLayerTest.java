/*
 * Exercises the app's Realm data layer directly: driver login by token, per-driver route
 * filtering, visible orders, cascading deletes and schema migration. Each test builds unmanaged
 * objects with the helper factories, writes them with copyToRealmOrUpdate inside a transaction,
 * then checks MyApp or model methods against the default Realm. The realm field is opened when the
 * test instance is constructed, before AppTestCase's @Before runs, and the superclass's @After
 * deletes the file named driverapp.realm3. The migration test works on its own named files and
 * deletes each one after reading its schema.
 */
package com.lantario.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lantario.driverapp.model.Customer;
import com.lantario.driverapp.model.DownloadedRoute;
import com.lantario.driverapp.model.Driver;
import com.lantario.driverapp.model.Order;
import com.lantario.driverapp.model.OrderProduct;
import com.lantario.driverapp.model.Route;
import com.lantario.driverapp.model.Settings;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import org.junit.Test;

public class DataLayerTest extends AppTestCase {

    private final Realm realm = Realm.getDefaultInstance();

    /**
     * Stores a driver with a comma-separated list of route ids and the show-all-customers setting;
     * copyToRealmOrUpdate replaces a stored driver with the same primary key, so a test can
     * redefine one. The returned object is the unmanaged original, not the stored copy.
     */
    private Driver driver(int id, String token, String routes, boolean showAll) {
        Driver driver = new Driver();
        driver.customer_id = id;
        driver.token = token;
        driver.routes = routes;
        driver.settings = new Settings();
        driver.settings.show_all_customers_mobile = showAll;
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(driver));
        return driver;
    }

    private static Route route(int id) {
        Route route = new Route();
        route.route_id = id;
        return route;
    }

    /**
     * Unmanaged order with an empty customer and an empty product list, ready to be nested in a
     * route or filled with lines before a single copy.
     */
    private static Order order(int id, boolean active, boolean completed) {
        Order order = new Order();
        order.orderid = id;
        order.active = active;
        order.completed = completed;
        order.customer = new Customer();
        order.products = new RealmList<>();
        return order;
    }

    /**
     * A master_cartid of 0 leaves the line standalone; a nonzero value ties it to the line with
     * that itemid, which deletingAProductTakesItsSubproductsAlong relies on.
     */
    private static OrderProduct line(int itemId, int masterItemId) {
        OrderProduct line = new OrderProduct();
        line.itemid = itemId;
        line.master_cartid = masterItemId;
        line.amount = 1;
        line.product = new com.lantario.driverapp.model.StoreProduct();
        line.product.productid = itemId;
        line.product.product = "Product " + itemId;
        return line;
    }

    @Test
    public void driverChangesOnlyWithTheRightToken() {
        driver(11, "1111", "1", false);
        // A wrong token for a stored driver and the right token for an unknown id both fail, and
        // the current driver id stays 0.
        assertFalse(app.changeDriver(11, "0000"));
        assertFalse(app.changeDriver(99, "1111"));
        assertEquals(0, app.getCurrentDriverId());
        assertTrue(app.changeDriver(11, "1111"));
        assertEquals(11, app.getCurrentDriver().getId());
        // Id 0 with an empty token succeeds and leaves no driver logged in.
        assertTrue(app.changeDriver(0, ""));
        assertFalse(app.isDriverLoggedIn());
    }

    @Test
    public void driverConditionsSelectTheDriversRoutes() {
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(java.util.Arrays.asList(route(3), route(5), route(7))));
        driver(11, "1111", "3,7", false);
        app.changeDriver(11, "1111");
        // Routes 3, 5 and 7 exist and driver 11 lists 3 and 7, so the filtered query finds 2.
        assertEquals(2, app.appendDriverConditions(realm.where(Route.class), "route_id").findAll().size());

        // An empty route list matches nothing rather than everything, and so does having no driver
        // logged in.
        driver(12, "2222", "", false);
        app.changeDriver(12, "2222");
        assertEquals(0, app.appendDriverConditions(realm.where(Route.class), "route_id").findAll().size());
        app.changeDriver(0, "");
        assertEquals(0, app.appendDriverConditions(realm.where(Route.class), "route_id").findAll().size());
    }

    /**
     * Route 3 with order 1 (active, completed, one product line), order 2 (inactive) and order 3
     * (active, open).
     */
    private DownloadedRoute downloaded() {
        DownloadedRoute route = new DownloadedRoute();
        route.id = 1;
        route.route = route(3);
        route.orders = new RealmList<>();
        route.orders.add(order(1, true, true));
        route.orders.add(order(2, false, false));
        route.orders.add(order(3, true, false));
        route.orders.get(0).products.add(line(10, 0));
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(route));
        return route;
    }

    @Test
    public void visibleOrdersFollowTheDriversSetting() {
        driver(11, "1111", "3", false);
        driver(12, "2222", "3", true);
        DownloadedRoute route = downloaded();
        app.changeDriver(11, "1111");
        // Without show-all only the active orders 1 and 3 are visible, so index 1 is order 3, and
        // one of the two is completed.
        assertEquals(2, route.getVisibleOrders().size());
        assertEquals(3, route.getVisibleOrders().get(1).getOrderId());
        assertEquals(1, route.getCompletedStopsCount());
        app.changeDriver(12, "2222");
        // With show_all_customers_mobile set for driver 12, the inactive order 2 is visible too,
        // giving 3.
        assertEquals(3, route.getVisibleOrders().size());
    }

    @Test
    public void removingChildrenDeletesTheRoutesOrders() {
        driver(11, "1111", "3", false);
        app.changeDriver(11, "1111");
        DownloadedRoute route = downloaded();
        // The deletes run inside a write transaction, as Realm requires; the orders and their
        // product lines go, while the route row itself stays.
        realm.executeTransaction(r -> route.removeChildren());
        assertEquals(0, route.getOrders().size());
        assertEquals(0, realm.where(Order.class).findAll().size());
        assertNull(realm.where(OrderProduct.class).findFirst());
        assertNotNull(realm.where(DownloadedRoute.class).equalTo("route.route_id", 3).findFirst());
    }

    @Test
    public void deletingAProductTakesItsSubproductsAlong() {
        Order order = order(1, true, false);
        order.products.add(line(10, 0));
        order.products.add(line(11, 10));
        order.products.add(line(12, 0));
        order.products.add(line(13, 10));
        order.products.add(line(14, 12));
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(order));
        OrderProduct main = order.getProducts().get(0);
        realm.executeTransaction(r -> order.deleteProduct(main));
        assertEquals(2, order.getProductsCount());
        assertEquals(12, order.getProducts().get(0).getItemId());
        assertEquals(14, order.getProducts().get(1).getItemId());
        assertNull(realm.where(OrderProduct.class).equalTo("itemid", 11).findFirst());
        assertNull(realm.where(OrderProduct.class).equalTo("itemid", 13).findFirst());
    }

    /**
     * Every open of a given file name uses MyDbMigration, so opening a file written at an older
     * version with a higher number runs it.
     */
    private static RealmConfiguration config(String name, long version) {
        return new RealmConfiguration.Builder().name(name).schemaVersion(version).migration(new MyDbMigration()).build();
    }

    private static RealmSchema migrate(String name, long from, java.util.function.Consumer<RealmSchema> oldSchema) {
        // Creating the dynamic instance writes a new file at the old version, and the callback
        // then defines that version's schema in it.
        DynamicRealm old = DynamicRealm.getInstance(config(name, from));
        oldSchema.accept(old.getSchema());
        // Opening the typed Realm at version 21 is what runs the migration from the old version.
        Realm.getInstance(config(name, 21));
        // A dynamic instance reads the migrated schema by class name, before the file is deleted.
        RealmSchema schema = DynamicRealm.getInstance(config(name, 21)).getSchema();
        Realm.deleteRealm(config(name, 21));
        return schema;
    }

    /**
     * Checks fields that the steps up to version 21 add, and also that suspended is required and
     * that ProductOption keys on option_id.
     */
    private static void assertAtVersion21(RealmSchema schema) {
        RealmObjectSchema customer = schema.get("Customer");
        for (String field : new String[]{"cooler_location", "likes", "dislikes", "pickup_location_name", "admin_notes", "recurring_notes", "suspended"}) {
            assertTrue(field, customer.hasField(field));
        }
        assertTrue(customer.isRequired("suspended"));
        assertTrue(schema.get("DownloadedRoute").hasField("lastStop"));
        assertEquals("option_id", schema.get("ProductOption").getPrimaryKey());
        for (String field : new String[]{"options", "productcode", "product_color_hex_code"}) {
            assertTrue(field, schema.get("StoreProduct").hasField(field));
        }
        assertTrue(schema.get("Deposit").hasField("da_one_time_charge"));
        assertTrue(schema.get("UserDeposit").hasField("is_charge"));
        assertTrue(schema.get("UserDeposit").hasField("outstanding_count"));
        assertTrue(schema.get("Driver").hasField("settings"));
        assertTrue(schema.get("AdminNote").hasField("follow_up"));
        assertTrue(schema.get("Settings").hasField("show_all_customers_mobile"));
    }

    @Test
    public void migrationBringsVersion10And15To21() {
        // Version 10 starts with one field per class and has no ProductOption, AdminNote or
        // Settings class, so every checked field and class must come from the migration.
        assertAtVersion21(migrate("v10.realm", 10, schema -> {
            schema.create("Customer").addField("customer_id", int.class);
            schema.create("DownloadedRoute").addField("id", int.class);
            schema.create("StoreProduct").addField("productid", int.class);
            schema.create("Deposit").addField("deposit_id", int.class);
            schema.create("UserDeposit").addField("return_items_count", int.class);
            schema.create("Driver").addField("customer_id", int.class);
        }));
        // Version 15 already holds some of the fields, so the later steps must succeed on what
        // exists and still add the rest, such as pickup_location_name and product_color_hex_code.
        assertAtVersion21(migrate("v15.realm", 15, schema -> {
            schema.create("Customer").addField("cooler_location", String.class).addField("likes", String.class).addField("dislikes", String.class);
            schema.create("DownloadedRoute").addField("lastStop", int.class);
            RealmObjectSchema option = schema.create("ProductOption").addField("option_id", int.class).addPrimaryKey("option_id");
            schema.create("StoreProduct").addRealmListField("options", option).addField("productcode", String.class);
            schema.create("Deposit").addField("da_one_time_charge", int.class);
            schema.create("UserDeposit").addField("is_charge", boolean.class);
            schema.create("Driver").addField("customer_id", int.class);
        }));
    }
}
