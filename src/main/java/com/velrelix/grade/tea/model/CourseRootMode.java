/*
 * Holds the timetable reply: status, token and one week, made of that week's info and its courses.
 * CourseList, Static_info and Course are Parcelable, so a parsed week can travel in a Bundle. Each
 * of them writes its fields in exactly the order its Parcel constructor reads them. Course also
 * splits its section range text into first and last section numbers.
 */
package com.velrelix.grade.tea.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 课表返回（CoursePlan/getCoursePlan、Teacher/teacherCoursePlan）
 */
public class CourseRootMode {

	private int status;
	private String info;
	private String token;
	private CourseList list;

	public int getStatus() {
		return status;
	}

	public String getToken() {
		return token;
	}

	public CourseList getList() {
		return list;
	}

	/** 一周的课程：本周信息和课程（可随 Bundle 传给每天的页面） */
	public static class CourseList implements Parcelable {
		/**
		 * Read as a nested Parcelable, so it must be written before the course list and read back
		 * first.
		 */
		private Static_info static_info;
		private List<Course> courses;

		public Static_info getStatic_info() {
			return static_info;
		}

		public List<Course> getCourses() {
			return courses;
		}

		/**
		 * Reads in the same order writeToParcel writes: static info first, then the courses.
		 * Changing only one side would shift every later value.
		 */
		protected CourseList(Parcel in) {
			// Needs the nested type's class loader so the Parcel can resolve the Static_info class
			// it names.
			static_info = in.readParcelable(Static_info.class.getClassLoader());
			// Comes back null if a null list was written, so the null state survives the round
			// trip.
			courses = in.createTypedArrayList(Course.CREATOR);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeParcelable(static_info, flags);
			dest.writeTypedList(courses);
		}

		@Override
		public int describeContents() {
			// No file descriptors are carried, so the content flags are 0.
			return 0;
		}

		/**
		 * Android looks up this static CREATOR by name to rebuild a CourseList from a Parcel.
		 */
		public static final Creator<CourseList> CREATOR = new Creator<CourseList>() {
			@Override
			public CourseList createFromParcel(Parcel in) {
				return new CourseList(in);
			}

			@Override
			public CourseList[] newArray(int size) {
				return new CourseList[size];
			}
		};

		/** 当前第几周、今天星期几（1..7）、本周七天的日期 yyyy-MM-dd */
		public static class Static_info implements Parcelable {
			private String now_week;
			private int now_weekday;
			private List<String> string;

			public String getNow_week() {
				return now_week;
			}

			public int getNow_weekday() {
				return now_weekday;
			}

			public List<String> getString() {
				// Never returns null. A missing list becomes a new empty list, and adding to it
				// does not change this object.
				return string == null ? new ArrayList<String>() : string;
			}

			/**
			 * Mirrors writeToParcel: week string, then weekday int, then the list of dates.
			 */
			protected Static_info(Parcel in) {
				now_week = in.readString();
				now_weekday = in.readInt();
				string = in.createStringArrayList();
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(now_week);
				dest.writeInt(now_weekday);
				dest.writeStringList(string);
			}

			@Override
			public int describeContents() {
				return 0;
			}

			public static final Creator<Static_info> CREATOR = new Creator<Static_info>() {
				@Override
				public Static_info createFromParcel(Parcel in) {
					return new Static_info(in);
				}

				@Override
				public Static_info[] newArray(int size) {
					return new Static_info[size];
				}
			};
		}

		/** 一节课：星期几（1..7）、节次（如 "1-2"）、课程、地点、班级、老师 */
		public static class Course implements Parcelable {
			private int day;
			private String sections;
			private String name;
			private String place;
			/**
			 * The JSON key is class, which is a Java keyword, so the field has another name and
			 * Gson maps it by this annotation.
			 */
			@SerializedName("class")
			private String className;
			private String teacher;

			public int getDay() {
				return day;
			}

			public String getSections() {
				return sections;
			}

			public String getName() {
				return name;
			}

			public String getPlace() {
				return place;
			}

			public String getClassName() {
				return className;
			}

			public String getTeacher() {
				return teacher;
			}

			/** 第一节（从 1 起） */
			public int getStartSection() {
				// For "1-2" the split gives "1" and "2", so the start is 1; a single "5" gives 5.
				// A null sections value or a non-numeric part throws.
				return Integer.parseInt(sections.split("-")[0].trim());
			}

			/** 最后一节 */
			public int getEndSection() {
				String[] parts = sections.split("-");
				// Takes the last part, so "3-4" gives 4, and a single "5" gives 5 for both start
				// and end.
				return Integer.parseInt(parts[parts.length - 1].trim());
			}

			/**
			 * Reads six values in writeToParcel's order; className is the fifth string read.
			 */
			protected Course(Parcel in) {
				day = in.readInt();
				sections = in.readString();
				name = in.readString();
				place = in.readString();
				className = in.readString();
				teacher = in.readString();
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeInt(day);
				dest.writeString(sections);
				dest.writeString(name);
				dest.writeString(place);
				dest.writeString(className);
				dest.writeString(teacher);
			}

			@Override
			public int describeContents() {
				return 0;
			}

			/**
			 * createTypedArrayList in CourseList uses this CREATOR to rebuild each course.
			 */
			public static final Creator<Course> CREATOR = new Creator<Course>() {
				@Override
				public Course createFromParcel(Parcel in) {
					return new Course(in);
				}

				@Override
				public Course[] newArray(int size) {
					return new Course[size];
				}
			};
		}
	}
}
