package talnolor

/**
 * The least form of a business portal's dashboard: its products (the full dashboard,
 * de.rendavia.mticket.fragment.dashboard.DashboardFragment, waits in src/pending).
 */
class DashboardFragment : ProductListFragment()
