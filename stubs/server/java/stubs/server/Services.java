// Replacement HTTP server of this build (stub server): the host names of each service (the
// production, pre-release and test names of one service answer alike) and the registration of
// every endpoint served.
package stubs.server;

public final class Services {
    private Services() {
    }

    static void register(Router router, DataStore data) {
        router.hosts("passport", "passport.example", "passportpre.example", "passport-test.example");
        router.hosts("community", "community.example", "community-pre.example", "community-test.example",
                "forum-test.example");
        router.hosts("owner", "owner.example", "owner-stage.example", "owner-qa.example", "owner-pre.example",
                "owner-test.example", "carowner.example", "carownerpre.example", "carowner-test.example");
        router.hosts("push", "push.example", "push-qa.example", "notify.example", "notify-test.example");
        router.hosts("toolsbox", "release.example", "pre.example", "test.example");
        router.hosts("operation", "api.example", "api-test.example");
        router.hosts("upload", "media.example", "picture.example");
        router.hosts("info", "info.example", "info-pre.example", "info-test.example");
        router.hosts("banner", "operation.example", "operation-pre.example", "operation-test.example");
        router.hosts("images", "img.example", "picture.vendor.example");
        router.hosts("welfare", "welfare2.example", "welfare2-test.example");
        router.hosts("collector", "collector.example");
        router.hosts("feedback", "feedback.example", "feedback-pre.example", "feedback-test.example");
        router.hosts("clwelfare", "clwelfare.example", "clwelfare-pre.example", "clwelfare-test.example");
        router.hosts("tunion", "tunion.example");
        router.hosts("trade", "trade.example", "trade-pre.example", "trade-test.example");
        router.hosts("electrocar", "electrocar.example", "electrocar-test.example");
        router.hosts("quote", "quote.example", "quote-pre.example", "quote-test.example");
        router.hosts("ad", "ad.example", "ad-pre.example", "ad-test.example");

        new PassportService(data).register(router);
        new LoginService(data).register(router);
        new CommunityService(data).register(router);
        new CommunityTopicService(data).register(router);
        new OwnerService(data).register(router);
        new InfoService(data).register(router);
        new InfoPostService(data).register(router);
        new MiscServices(data).register(router);
        new CollectorService(data).register(router);
        new FeedbackService(data).register(router);
        new WelfareService(data).register(router);
        new TUnionService(data).register(router);
        new CityPickerService(data).register(router);
        new BaojiaSubsidyService(data).register(router);
        new UsedCarTraderService(data).register(router);
        new BaojiaService(data).register(router);
        new BaojiaFindService(data).register(router);
        new BaojiaAskService(data).register(router);
        new CarTypeService(data).register(router);
        new OilCardService(data).register(router);
        new AdService(data).register(router);
        router.route("images", Router.WILDCARD, Images::picture);
    }
}
