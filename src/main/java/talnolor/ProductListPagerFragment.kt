package talnolor

/** The catalogue of a backend that shows its product list (AppSession.usesProductListPager). */
typealias ProductListPagerFragment = ProductListFragment
