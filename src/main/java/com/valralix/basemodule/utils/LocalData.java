package com.valralix.basemodule.utils;

public class LocalData {
}
