package com.elvator.market;

final class ApkInfo
{
  String appName;
  String packageName;

  ApkInfo(InstallService service)
  {
    installService = service;
  }
  
  final InstallService installService;
}
