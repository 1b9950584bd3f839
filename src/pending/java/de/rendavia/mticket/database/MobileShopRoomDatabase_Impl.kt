/*
 * Supplies the concrete shop database: it declares 19 DAOs and 19 table names, hands out DAO
 * instances and lists the schema migrations. At construction, each DAO gets a holder field built
 * by LazyFactory.create around this database, and each public getter only reads that holder's
 * value. The overridden single-letter methods return new objects on every call: an open delegate,
 * an empty set, a map of DAO classes, an object built from the table names, and the ordered list
 * of migrations.
 */
package de.rendavia.mticket.database

import androidx.room.c
import talnolor.CreditDao
import talnolor.CreditDao_Impl
import talnolor.CustomerStorageDao
import talnolor.CustomerStorageDao_Impl
import talnolor.DatabaseOpenDelegate
import talnolor.FavoriteDao
import talnolor.FavoriteDao_Impl
import talnolor.HolidayDao
import talnolor.HolidayDao_Impl
import talnolor.HtaccessDao
import talnolor.HtaccessDao_Impl
import talnolor.InvocationDao
import talnolor.InvocationDao_Impl
import talnolor.LazyFactory
import talnolor.LocationDao
import talnolor.LocationDao_Impl
import talnolor.LocationTopSellerMigration
import talnolor.LogMessageDao
import talnolor.LogMessageDao_Impl
import talnolor.MessageDao
import talnolor.MessageDao_Impl
import talnolor.Migration10To11
import talnolor.Migration11To12
import talnolor.Migration12To13
import talnolor.Migration13To14
import talnolor.Migration14To15
import talnolor.Migration15To16
import talnolor.Migration1To2
import talnolor.Migration2To3
import talnolor.Migration3To4
import talnolor.Migration4To5
import talnolor.Migration5To6
import talnolor.Migration7To8
import talnolor.Migration8To9
import talnolor.Migration9To10
import talnolor.MobileShopOpenDelegate
import talnolor.ProductDao
import talnolor.ProductDaoInitializer
import talnolor.ProductPresetDao
import talnolor.ProductPresetDao_Impl
import talnolor.ResourceDao
import talnolor.ResourceDao_Impl
import talnolor.SemesterDao
import talnolor.SemesterDao_Impl
import talnolor.ServerDao
import talnolor.ServerDao_Impl
import talnolor.TicketDao
import talnolor.TicketDao_Impl
import talnolor.TicketMetaDao
import talnolor.TicketMetaDaoInitializer
import talnolor.TicketUserDao
import talnolor.TicketUserDao_Impl
import talnolor.TopSellerDao
import talnolor.TopSellerDao_Impl
import talnolor.TripDao
import talnolor.TripDao_Impl
import kotlin.reflect.KClass

/**
 * Overrides every DAO getter and schema hook of MobileShopRoomDatabase, so adding a DAO here means
 * a holder field, a getter and an entry in n().
 */
internal class MobileShopRoomDatabase_Impl : MobileShopRoomDatabase() {

    /**
     * Each holder is created when the database object is constructed, from a lambda that builds
     * the matching _Impl around this instance; the getters further down only read .value.
     */
    private val locationDaoLazy = LazyFactory.create { LocationDao_Impl(this) }
    private val topSellerDaoLazy = LazyFactory.create { TopSellerDao_Impl(this) }
    private val serverDaoLazy = LazyFactory.create { ServerDao_Impl(this) }
    private val creditDaoLazy = LazyFactory.create { CreditDao_Impl(this) }
    /**
     * ProductDao and TicketMetaDao are the only two holders built from an initializer object
     * instead of a lambda, each given a number and this database.
     */
    private val productDaoLazy = LazyFactory.create(ProductDaoInitializer(0, this))
    private val holidayDaoLazy = LazyFactory.create { HolidayDao_Impl(this) }
    private val messageDaoLazy = LazyFactory.create { MessageDao_Impl(this) }
    private val resourceDaoLazy = LazyFactory.create { ResourceDao_Impl(this) }
    private val ticketUserDaoLazy = LazyFactory.create { TicketUserDao_Impl(this) }
    private val invocationDaoLazy = LazyFactory.create { InvocationDao_Impl(this) }
    private val customerStorageDaoLazy = LazyFactory.create { CustomerStorageDao_Impl(this) }
    private val ticketDaoLazy = LazyFactory.create { TicketDao_Impl(this) }
    private val htaccessDaoLazy = LazyFactory.create { HtaccessDao_Impl(this) }
    private val favoriteDaoLazy = LazyFactory.create { FavoriteDao_Impl(this) }
    private val productPresetDaoLazy = LazyFactory.create { ProductPresetDao_Impl(this) }
    private val ticketMetaDaoLazy = LazyFactory.create(TicketMetaDaoInitializer(1, this))
    private val logMessageDaoLazy = LazyFactory.create { LogMessageDao_Impl(this) }
    private val semesterDaoLazy = LazyFactory.create { SemesterDao_Impl(this) }
    private val tripDaoLazy = LazyFactory.create { TripDao_Impl(this) }

    /**
     * Creates a new MobileShopOpenDelegate bound to this database on each call, so no delegate
     * instance is kept in a field.
     */
    override fun f(): DatabaseOpenDelegate {
        return MobileShopOpenDelegate(this)
    }

    /**
     * Returns a new, empty, mutable set on every call.
     */
    override fun l(): Set<KClass<Any>> {
        return LinkedHashSet()
    }

    /**
     * Maps each of the 19 DAO interfaces to an empty list; linkedMapOf keeps insertion order, and
     * that order matches the holder fields above.
     */
    override fun n(): LinkedHashMap<KClass<*>, Any> {
        return linkedMapOf(
            LocationDao::class to emptyList(),
            TopSellerDao::class to emptyList(),
            ServerDao::class to emptyList(),
            CreditDao::class to emptyList(),
            ProductDao::class to emptyList(),
            HolidayDao::class to emptyList(),
            MessageDao::class to emptyList(),
            ResourceDao::class to emptyList(),
            TicketUserDao::class to emptyList(),
            InvocationDao::class to emptyList(),
            CustomerStorageDao::class to emptyList(),
            TicketDao::class to emptyList(),
            HtaccessDao::class to emptyList(),
            FavoriteDao::class to emptyList(),
            ProductPresetDao::class to emptyList(),
            TicketMetaDao::class to emptyList(),
            LogMessageDao::class to emptyList(),
            SemesterDao::class to emptyList(),
            TripDao::class to emptyList()
        )
    }

    override fun e(): c {
        val shadowTablesMap = linkedMapOf<String, String>()
        val viewTables = linkedMapOf<String, Set<String>>()
        // Both maps passed to c are empty. The 19 table names follow their own order, not the DAO
        // order, and this table list is kept apart from the DAO map in n(), so adding a table and
        // its DAO means editing both places.
        return c(
            this,
            shadowTablesMap,
            viewTables,
            "location",
            "invocation",
            "credit",
            "htaccess",
            "product_presets",
            "resource",
            "tconnect_server",
            "semester",
            "log_message",
            "customer_storage",
            "messages",
            "ticket_user",
            "holidays",
            "favorite",
            "top_seller",
            "product",
            "trip",
            "ticket_meta",
            "ticket"
        )
    }

    /**
     * This getter and the 18 below it each return their own holder's value; the instance comes
     * from the lambda or initializer given in the field declarations.
     */
    override fun getLocationDao(): LocationDao {
        return locationDaoLazy.value
    }

    override fun getTopSellerDao(): TopSellerDao {
        return topSellerDaoLazy.value
    }

    override fun getServerDao(): ServerDao {
        return serverDaoLazy.value
    }

    override fun getCreditDao(): CreditDao {
        return creditDaoLazy.value
    }

    override fun getProductDao(): ProductDao {
        return productDaoLazy.value
    }

    override fun getHolidayDao(): HolidayDao {
        return holidayDaoLazy.value
    }

    override fun getMessageDao(): MessageDao {
        return messageDaoLazy.value
    }

    override fun getResourceDao(): ResourceDao {
        return resourceDaoLazy.value
    }

    override fun getTicketUserDao(): TicketUserDao {
        return ticketUserDaoLazy.value
    }

    override fun getInvocationDao(): InvocationDao {
        return invocationDaoLazy.value
    }

    override fun getCustomerStorageDao(): CustomerStorageDao {
        return customerStorageDaoLazy.value
    }

    override fun getTicketDao(): TicketDao {
        return ticketDaoLazy.value
    }

    override fun getHtaccessDao(): HtaccessDao {
        return htaccessDaoLazy.value
    }

    override fun getFavoriteDao(): FavoriteDao {
        return favoriteDaoLazy.value
    }

    override fun getProductPresetDao(): ProductPresetDao {
        return productPresetDaoLazy.value
    }

    override fun getTicketMetaDao(): TicketMetaDao {
        return ticketMetaDaoLazy.value
    }

    override fun getLogMessageDao(): LogMessageDao {
        return logMessageDaoLazy.value
    }

    override fun getSemesterDao(): SemesterDao {
        return semesterDaoLazy.value
    }

    override fun getTripDao(): TripDao {
        return tripDaoLazy.value
    }

    /**
     * Builds a new list of 15 migrations on each call, in ascending order. Each migration is
     * constructed with its start and end version, and every end version equals the next entry's
     * start, so the chain runs from version 1 to version 16 with no gap.
     */
    override fun d(autoMigrationSpecs: LinkedHashMap<KClass<*>, Any>): List<Any> {
        val finalMigrations = mutableListOf<Any>()
        finalMigrations.add(Migration1To2(1, 2))
        finalMigrations.add(Migration2To3(2, 3))
        finalMigrations.add(Migration3To4(3, 4))
        finalMigrations.add(Migration4To5(4, 5))
        finalMigrations.add(Migration5To6(5, 6))
        // Step 6 to 7 is the only migration class not named after its version numbers, but like
        // the rest it takes its start and end version, here 6 and 7.
        finalMigrations.add(LocationTopSellerMigration(6, 7))
        finalMigrations.add(Migration7To8(7, 8))
        finalMigrations.add(Migration8To9(8, 9))
        finalMigrations.add(Migration9To10(9, 10))
        finalMigrations.add(Migration10To11(10, 11))
        finalMigrations.add(Migration11To12(11, 12))
        finalMigrations.add(Migration12To13(12, 13))
        finalMigrations.add(Migration13To14(13, 14))
        finalMigrations.add(Migration14To15(14, 15))
        finalMigrations.add(Migration15To16(15, 16))
        return finalMigrations
    }
}
