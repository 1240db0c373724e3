package com.prisanex.hdbakground.cartoon.comica.model;

/**
 * One sub-category page of CategoryMainAdapter. Nothing reads a field of it yet.
 */
public class CategoryMainModel {
}
