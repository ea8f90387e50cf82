package com.lorrarel.main.view.banner.pager2banner.imageLoader

/**
 * Base of the page creators handed to MVPager2.setBannerCreator: a subclass makes and binds the
 * pages, all of one type.
 */
abstract class ImageBannerCreator : BaseBannerPresenter
