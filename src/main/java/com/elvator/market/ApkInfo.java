package com.elvator.market;

final class ApkInfo
{
  String label;
  String location;

  private ApkInfo(InstallService service)
  {
    installService = service;
  }
  
  final InstallService installService;
}
