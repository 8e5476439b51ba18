/*
 * Module entry point that sets up reporting. onInit creates the service, then initBeacon sets up
 * BeaconHelper with the app key and channel before calling init() on the service. Only after that
 * is the service registered under ReportServiceProtocol, so lookups get a service that is ready to
 * report.
 */
package com.tencent.wegame.module.report;

import android.content.Context;

import com.tencent.wegame.framework.app.channel.ChannelHelper;
import com.tencent.wegame.module.report.mta.BeaconHelper;
import com.tencent.wegamex.module.WGModuleInterface;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;

public class ReportModuleInterfaceImpl implements WGModuleInterface {
    private BeaconReportService mReportService;

    private String beaconAppKey;

    public ReportModuleInterfaceImpl(String beaconAppKey) {
        this.beaconAppKey = beaconAppKey;
    }

    @Override
    public void onInit(Context app) {
        mReportService = new BeaconReportService();

        initBeacon(app);

        WGServiceManager.getInstance().registerService(ReportServiceProtocol.class, mReportService);
    }

    /**
     * Needs mReportService to be assigned first, as onInit does. BeaconHelper is set up before the
     * service asks Beacon for its QIMEI.
     */
    public void initBeacon(Context context) {
        String channel = ChannelHelper.readChannel(context);
        BeaconHelper.INSTANCE.init(context, BeaconReportService.isDebug(), beaconAppKey, channel);
        mReportService.init();
    }
}
